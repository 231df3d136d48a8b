package net.valvizo.Activity;

import android.content.Intent;
import android.view.View;

/**
 * TrafficTipSet 的返回按钮：和返回键一样重新打开 TrafficJiaoZhun，再结束提示设置界面。
 */
class TipSetBackClickListener implements View.OnClickListener {
	private TrafficTipSet context;

	protected TipSetBackClickListener(TrafficTipSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, TrafficJiaoZhun.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
