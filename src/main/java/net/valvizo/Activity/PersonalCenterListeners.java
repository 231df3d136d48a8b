package net.valvizo.Activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.api.AccountApi;
import net.valvizo.util.CacheUtils;

/*
 * PersonalCenterActivity 的点击监听。第 k 段等级条的监听把截屏存成分享图，传入的是该段满级的天数
 * （7、21、42、70、105、147、196、280），与 updateLevelProgress 的分段一致。
 */

/**
 * 用户等级 (fuser/usse) 的结果：返回的是十进制的等级数，缓存下来（脱机时画的也是它），再画等级条。
 */
class LevelResponseCallback extends AccountApi.ResultCallBack {
	private PersonalCenterActivity context;

	protected LevelResponseCallback(PersonalCenterActivity context) {
		this.context = context;
	}

	@Override
	protected void bussiness(HttpResponse httpResponse) {
		// 服务器出错时和脱机一样，画缓存的等级
		if (httpResponse.getStatus() == 200) {
			CacheUtils.setUserLevel(httpResponse.getBodyAsString().trim());
		}
		context.updateLevelProgress(CacheUtils.getUserLevel());
		context.updateViewClickable();
	}
}

/** 返回 */
class BackButtonListener implements OnClickListener {
	private PersonalCenterActivity context;

	protected BackButtonListener(PersonalCenterActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.finish();
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

/** 退出登录：先弹出确认框 */
class ExitButtonListener implements OnClickListener {
	private PersonalCenterActivity context;

	protected ExitButtonListener(PersonalCenterActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.showExitDialog();
	}
}

/** 还没有绑定账号时显示：注册账号并与当前的第三方登录绑定 */
class ForwardButtonListener implements OnClickListener {
	private PersonalCenterActivity context;

	protected ForwardButtonListener(PersonalCenterActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, RegisterAndBindActivity.class);
		// 2：显示返回按钮
		intent.putExtra("isLoginOrRedPacket", 2);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 绑定、解除绑定第三方账号 */
class BindAccountListener implements OnClickListener {
	private PersonalCenterActivity context;

	protected BindAccountListener(PersonalCenterActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, BindAccountActivity.class));
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 等级分享按钮：userLevel 达到 level 时截图分享 */
class LevelClickListener implements OnClickListener {
	private PersonalCenterActivity context;
	private int level;

	protected LevelClickListener(PersonalCenterActivity context, int level) {
		this.context = context;
		this.level = level;
	}

	@Override
	public void onClick(View v) {
		context.saveLevelScreenshot(v, level);
	}
}

class Level1ClickListener extends LevelClickListener {
	protected Level1ClickListener(PersonalCenterActivity context) {
		super(context, 7);
	}
}

class Level2ClickListener extends LevelClickListener {
	protected Level2ClickListener(PersonalCenterActivity context) {
		super(context, 21);
	}
}

class Level3ClickListener extends LevelClickListener {
	protected Level3ClickListener(PersonalCenterActivity context) {
		super(context, 42);
	}
}

class Level4ClickListener extends LevelClickListener {
	protected Level4ClickListener(PersonalCenterActivity context) {
		super(context, 70);
	}
}

class Level5ClickListener extends LevelClickListener {
	protected Level5ClickListener(PersonalCenterActivity context) {
		super(context, 105);
	}
}

class Level6ClickListener extends LevelClickListener {
	protected Level6ClickListener(PersonalCenterActivity context) {
		super(context, 147);
	}
}

class Level7ClickListener extends LevelClickListener {
	protected Level7ClickListener(PersonalCenterActivity context) {
		super(context, 196);
	}
}

class Level8ClickListener extends LevelClickListener {
	protected Level8ClickListener(PersonalCenterActivity context) {
		super(context, 280);
	}
}
