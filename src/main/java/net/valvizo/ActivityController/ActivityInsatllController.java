package net.valvizo.ActivityController;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import net.valvizo.Activity.R;

/**
 * 安装向导的步骤控制器：InstallSetupContrainer 把各步骤的界面放进 ViewFlipper，
 * 每一步调用 LoadNextAcitivity 向左翻到下一步，并通知容器移动标题。
 */
public class ActivityInsatllController {
	private Context context;
	private ViewFlipper flipper;
	private ActivityInstallCallback callback;

	public ActivityInsatllController(Context _context, ViewFlipper _flipper, ActivityInstallCallback _callback) {
		context = _context;
		flipper = _flipper;
		callback = _callback;
	}

	/**
	 * 翻到下一步（push_left_in / push_left_out），然后执行回调。
	 */
	public void LoadNextAcitivity() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		flipper.showNext();
		if (callback != null) {
			callback.eventCallback();
		}
	}

	public interface ActivityInstallCallback {
		public void eventCallback();
	}
}
