package net.valvizo.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 
 * 动画工具类
 *
 */
public class AnimUtils {

	/**
	 * 
	 * 形状缩放动画
	 * @param scaleX X轴缩放图
	 * @param scaleY Y轴缩放图
	 * @param isFillAfter 是否维持动画结束后的状态
	 */
	public static Animation getScaleAnim(float scaleX, float scaleY, boolean isFillAfter) {

		// Scales from full size, pivoting at the horizontal centre and 45% of the view's height.
		Animation animationScale = new ScaleAnimation(1.0f, scaleX, 1.0f,
				scaleY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setFillAfter(isFillAfter);
		return animationScale;
	}

}
