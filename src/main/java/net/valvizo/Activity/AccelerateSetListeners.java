package net.valvizo.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.AboutActivity;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.traffic.ui.activity.Compress;

/*
 * AccelerateSet 各设置项的点击监听。CodeActivity、EnhanceSignal、ServiceChoose 返回时会重新打开
 * AccelerateSet，所以打开它们时结束设置页；其余界面返回时只结束自己，设置页保留。
 */

/** 返回：有弹出的界面时先关掉它，否则回到首页 */
class SettingBackClickListener implements OnClickListener {
	private AccelerateSet context;

	protected SettingBackClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (context.controller.getChildCount() > 0) {
			context.controller.ClearView();
		} else {
			context.startActivity(new Intent(context, MainActivity.class));
			context.finish();
			context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}

/** 增强信号 */
class SignalClickListener implements OnClickListener {
	private AccelerateSet context;

	protected SignalClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, EnhanceSignal.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 切换机房（代理服务器） */
class CityChangeClickListener implements OnClickListener {
	private AccelerateSet context;

	protected CityChangeClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, ServiceChoose.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/**
 * 加速开关：同 AccelerateService 的开启按钮，经 MainVpn 取得建立 VPN 的同意，
 * 结果在 AccelerateSet.onActivityResult 里切换代理。
 */
class ProxySwitchClickListener implements OnClickListener {
	private AccelerateSet context;

	protected ProxySwitchClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivityForResult(new Intent(context, MainVpn.class), 0);
	}
}

/** 图片质量 */
class ImgCompressClickListener implements OnClickListener {
	private AccelerateSet context;

	protected ImgCompressClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, Compress.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 常见问题 */
class HelpClickListener implements OnClickListener {
	private AccelerateSet context;

	protected HelpClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// 告诉帮助页是从设置进入的
		PreferencesUtils.getInstance().putString("help", "set");
		context.startActivity(new Intent(context, HelpActivity.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 设备码 */
class CodeClickListener implements OnClickListener {
	private AccelerateSet context;

	protected CodeClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, CodeActivity.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 建议留言 */
class AdviceClickListener implements OnClickListener {
	private AccelerateSet context;

	protected AdviceClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		PreferencesUtils.getInstance().putString("suggest", "set");
		context.startActivity(new Intent(context, SuggestionMessage.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 定时锁网 */
class LockSetClickListener implements OnClickListener {
	private AccelerateSet context;

	protected LockSetClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, LockInternetActivity.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 软件评价：打开应用市场的详情页 */
class PraiseClickListener implements OnClickListener {
	private AccelerateSet context;

	protected PraiseClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (Exception e) {
			Toast.makeText(context, R.string.evalute_tip, Toast.LENGTH_SHORT).show();
		}
	}
}

/** 检查更新 */
class UpdateClickListener implements OnClickListener {
	private AccelerateSet context;

	protected UpdateClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (MainApplication.isNetworkAvailable()) {
			context.new UpgradeCheckTask().execute();
		} else {
			Toast.makeText(context, R.string.check_upgrade, Toast.LENGTH_SHORT).show();
		}
	}
}

/** 邀请好友：弹出分享方式 */
class InviteClickListener implements OnClickListener {
	private AccelerateSet context;

	protected InviteClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.controller.showLayoutc(LayoutFactory.RelativeLayoutEnum.InViteFriendsLayout, true, "");
	}
}

/** 关于 */
class AboutClickListener implements OnClickListener {
	private AccelerateSet context;

	protected AboutClickListener(AccelerateSet context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, AboutActivity.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
