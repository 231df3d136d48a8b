package net.valvizo.ValvizoWidget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 图表动画：不变换视图，只在每一帧把插值进度（0 到 1）交给回调，由回调更新图表的角度和文字。
 */
public class ChartAnimation extends Animation {
	private AnimationCallBack callBack;

	public ChartAnimation(AnimationCallBack _callBack) {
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
