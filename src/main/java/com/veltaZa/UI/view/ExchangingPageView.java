package com.veltaZa.UI.view;

import com.veltaZa.model.Trafficing;

/**
 * 我的兑换: 已领取、流量正在兑换的红包 (istake 为 1)
 */
public class ExchangingPageView extends BasePagerView {

	@Override
	protected boolean accept(Trafficing redPacket) {
		return redPacket.getIstake() == 1;
	}
}
