/*
 * Customizes the ShareSDK authorization page by hiding its logo and title bar. For "SinaWeibo" and
 * "TencentWeibo" it adds a checkable follow option and swaps the platform's action listener for
 * this adapter. Each callback then restores the saved listener before forwarding a result to it.
 * When the option is checked, a follow request is sent after authorization. Other platforms only
 * get a 500 ms slide-in animation in place of the default pop-up.
 */
package net.valvizo.sharesdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

import net.valvizo.Activity.R;

public class MyAdapter extends AuthorizeAdapter implements View.OnClickListener,
		PlatformActionListener {
	/**
	 * Created only by initUi, so it stays null for platforms other than the two intercepted ones;
	 * onResize checks for that.
	 */
	private CheckedTextView ctvFollow;
	/**
	 * Listener that was on the platform before interception; it may be null, so every forward
	 * checks it first.
	 */
	private PlatformActionListener backListener;

	public void onCreate() {
		// 隐藏ShareSDK的标志
		hideShareSDKLogo();

		// 隐藏标题栏
		View viewTitle = getTitleLayout();
		viewTitle.setVisibility(View.GONE);

		// 获取社交平台名称，用于特殊平台的处理
		String platName = getPlatformName();
		// Only these two platforms get both the follow option and the listener swap; onComplete
		// reads ctvFollow without a null check and depends on this pairing.
		if ("SinaWeibo".equals(platName) || "TencentWeibo".equals(platName)) {
			initUi(platName);
			interceptPlatformActionListener(platName);
		} else {
			// 关闭弹出动画
			disablePopUpAnimation();
			// 获取根布局
			View rv = (View) getBodyView().getParent();
			// 加载动画
			Animation ani = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_in);
			ani.setDuration(500);
			// 设置本界面的显示动画
			rv.setAnimation(ani);
		}
	}

	private void initUi(String platName) {
		// 创建新的控件
		ctvFollow = new CheckedTextView(getActivity());

		// 设置控件的大小，此处是宽填满，高随内容
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ctvFollow.setLayoutParams(lp);

		// 获取ShareSDK默认界面的布局部分
		LinearLayout llBody = (LinearLayout) getBodyView().getChildAt(0);

		// 将控件添加进去
		llBody.addView(ctvFollow);

		// 将控件的点击事件绑定到本适配器
		ctvFollow.setOnClickListener(this);

		// 测量控件
		ctvFollow.measure(0, 0);
	}

	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		// The previous listener must be saved before replacing it, because every callback below
		// hands control back to it.
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_AUTHORIZING) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, action, t);
			}
		} else {
			// A failed non-authorizing action, such as the follow request, is still reported to
			// the saved listener as a completed authorization with a null result.
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				// 出错时，模拟授权成功
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}

	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// 动作6：关注完成后，还原监听器并通知授权成功
		if (action == 6) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		} else {
			// Reached when authorization itself finished; if the option is checked, this adapter
			// stays installed so the follow request's outcome returns through these callbacks.
			if (ctvFollow.isChecked()) {
				String account = "1000000001";
				if ("TencentWeibo".equals(plat.getName())) {
					account = "example_account";
				}
				plat.followFriend(account);
			} else {
				plat.setPlatformActionListener(backListener);
				if (backListener != null) {
					backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
							null);
				}
			}
		}
	}

	public void onCancel(Platform plat, int action) {
		// Restoring first means later callbacks for this platform go straight to the saved
		// listener.
		plat.setPlatformActionListener(backListener);
		if (action == Platform.ACTION_AUTHORIZING) {
			if (backListener != null) {
				backListener.onCancel(plat, action);
			}
		} else {
			if (backListener != null) {
				// 非授权动作被取消时，模拟授权成功
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}
	}

	public void onClick(View v) {
		// 将控件的选中状态设为它相反的状态
		CheckedTextView ctv = (CheckedTextView) v;
		ctv.setChecked(!ctv.isChecked());
	}

	public void onResize(int w, int h, int oldw, int oldh) {
		// 此方法可以获取到屏幕大小发生变化时的数据
		if (ctvFollow != null) {
			// Example: old height 1200 and new 700 differ by 500, above the 100-pixel threshold,
			// so the option is hidden; a drop of 100 or less, or any growth, shows it again.
			if (oldh - h > 100) {
				// 如果窗口高度明显减小，说明软键盘弹出，此时自定义的控件不可见
				ctvFollow.setVisibility(View.GONE);
			} else {
				// 否则自定义的控件可见
				ctvFollow.setVisibility(View.VISIBLE);
			}
		}

	}

}
