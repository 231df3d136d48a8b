package com.veltaZa.UI.view;

import com.veltaZa.model.UserActionInfo;

/**
 * 列表页把用户点中的一项交给界面处理
 */
public interface IndercactionListener {

	void interAction(UserActionInfo actionInfo);
}
