package net.valvizo.traffic.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 数值动画：不变换视图，只在每一帧把插值进度（0 到 1）交给回调，由回调自己移动或重画。
 */
public class ValviZoValueAnitmation extends Animation {
	private AnimationCallBack callBack;

	public ValviZoValueAnitmation(AnimationCallBack _callBack) {
		callBack = _callBack;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		callBack.ExeCallBack(interpolatedTime);
	}

	public interface AnimationCallBack {
		public void ExeCallBack(float interpolatedTime);
	}
}
