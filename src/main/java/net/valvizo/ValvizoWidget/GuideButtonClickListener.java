package net.valvizo.ValvizoWidget;

import android.view.View;

/**
 * FirstGuidDownLoad 的引导按钮：看过引导后关掉这层引导。
 */
class GuideButtonClickListener implements View.OnClickListener {
	private FirstGuidDownLoad layout;

	protected GuideButtonClickListener(FirstGuidDownLoad layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.controller.ClearView();
	}
}
