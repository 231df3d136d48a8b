package com.veltaZa.UI.view;

import com.veltaZa.model.Trafficing;

/**
 * 我的流量红包的一页: 第 0 页是未领取的红包 (istake 为 0), 第 1 页是已领取的
 */
public class TrafficPagerView extends BasePagerView {

	@Override
	protected boolean accept(Trafficing redPacket) {
		if (index == 0) {
			return redPacket.getIstake() == 0;
		}
		return redPacket.getIstake() != 0;
	}
}
