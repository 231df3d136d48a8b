package com.veltaZa.UI.view;

import com.veltaZa.model.Trafficing;

/**
 * 我的兑换: 流量已经兑换到账的红包 (istake 为 2)
 */
public class ExchangedPageView extends BasePagerView {

	@Override
	protected boolean accept(Trafficing redPacket) {
		return redPacket.getIstake() == 2;
	}
}
