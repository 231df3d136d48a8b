/*
 * Draws a needle bitmap scaled to the view's width and turns the whole view with rotate animations
 * about its centre to point at a value. endX holds the angle last animated to; each set call
 * animates from it to a new angle over 500 ms and keeps the end pose through fillAfter. setEndX3G
 * uses one linear scale, setEndXWifi a piecewise scale, and both stop at 288 degrees.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import net.valvizo.Activity.R;

public class TafficDashboard extends View {

	/**
	 * Derived in each set call as 500 divided by the step size, then clamped to 5..40.
	 */
	private int StopTime = 40;

	private static final int OffsetValue = 1;
	/**
	 * 当前指针角度
	 */
	private float endX = 0;
	/**
	 * Reset by restRotate and read when StopTime is derived; no other code here changes it.
	 */
	private float x = 0;
	private int ViewWidth = 300;

	/**
	 * 动画时长(毫秒)
	 */
	private final int UPDATE_THRESHOLD = 500;

	private Bitmap mZhiZhen;

	Paint paint;
	private Animation rotateAnimation = null;

	public TafficDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();

		paint = new Paint();
		// 抗锯齿
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		// 抗锯齿
		paint.setAntiAlias(true);
	}

	public void setEndX3G(float endXS) {
		// Below 320 the angle is 0.9 degrees per unit, so 100 gives 90; 320 and above pin to 288,
		// which equals 320 × 0.9, so the scale has no jump.
		if (endXS < 256 + 64) {
			float Angle = endXS * 36f / 40f;

			// The divisor is a float: when endXS equals x the result is Infinity, the int cast
			// gives Integer.MAX_VALUE and the clamp below brings it to 40.
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - endXS));
			if (StopTime > 40) {
				StopTime = 40;
			}
			if (StopTime < 5) {
				StopTime = 5;
			}

			// Pivot at half width and half height turns the view about its centre, starting from
			// the angle the last animation ended on.
			rotateAnimation = new RotateAnimation(endX, Angle, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotateAnimation.setDuration(UPDATE_THRESHOLD); // duration - half-a-second
			rotateAnimation.setFillAfter(true); // set animation to stop at end of
												// animation
			this.startAnimation(rotateAnimation);

			// Remember the new angle so the next animation starts where this one stopped.
			endX = Angle;

		} else {

			float Angle = (float) 288;

			rotateAnimation = new RotateAnimation(endX, Angle,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotateAnimation.setDuration(UPDATE_THRESHOLD); // duration -
															// half-a-second
			rotateAnimation.setFillAfter(true); // set animation to stop at end
												// of animation
			this.startAnimation(rotateAnimation);

			endX = Angle;
		}
	}

	public void initAngel() {

		float Angle = (float) 0;

		rotateAnimation = new RotateAnimation(endX, Angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// Returns the needle to 0 in 100 ms, quicker than the 500 ms used for value moves.
		rotateAnimation.setDuration(100);
		rotateAnimation.setFillAfter(true); // set animation to stop at end
												// of animation
		this.startAnimation(rotateAnimation);

		endX = Angle;

	}

	/**
	 * 根据WiFi下的数值转动指针
	 * 
	 * @param endXS
	 */
	public void setEndXWifi(float endXS) {
		float Angle = 0;
		// Bands: 0–120 maps to 0–108, then each later band adds 36 degrees (120–256 to 108–144,
		// 256–512 to 144–180, 512–1024 to 180–216, 1024–3072 to 216–252, 3072–5120 to 252–288);
		// 768 gives 180 + 256 × 36 / 512 = 198, and above 5120 the needle stays at 288.
		if (endXS <= 120) {
			Angle = endXS * 36f / 40f;
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else if (endXS <= 256) {
			Angle = 108 + ((endXS - 120) * 36f / 136f);
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else if (endXS <= 512) {
			Angle = 144 + ((endXS - 256) * 36f / 256f);
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else if (endXS <= 1024) {
			Angle = 180 + ((endXS - 512) * 36f / 512f);
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else if (endXS <= 3072) {
			Angle = 216 + ((endXS - 1024) * 36f / 2048f);
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else if (endXS <= 5120) {
			Angle = 252 + ((endXS - 3072) * 36f / 2048f);
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		} else {
			Angle = 288;
			StopTime = (int) (UPDATE_THRESHOLD / Math.abs(x - Angle));

		}
		if (StopTime > 40) {
			StopTime = 40;
		}
		if (StopTime < 5) {
			StopTime = 5;
		}
		rotateAnimation = new RotateAnimation(endX, Angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotateAnimation.setDuration(UPDATE_THRESHOLD); // duration - half-a-second
		rotateAnimation.setFillAfter(true); // set animation to stop at end of
											// animation
		this.startAnimation(rotateAnimation);
		endX = Angle;

	}

	public void setHandler(Handler handler) {

	}

	private void InitResource()
	{
		Bitmap mmZhiZhen = BitmapFactory.decodeResource(getResources(),
				R.drawable.traffic_dashoard_zhizhen);
		mZhiZhen = zoomImg(mmZhiZhen, ViewWidth, ViewWidth);

		// createBitmap can return the source itself when no scaling is needed, so the decoded
		// bitmap is recycled only if a new one was made.
		if (mZhiZhen != mmZhiZhen) {
			mmZhiZhen.recycle();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is built lazily on the first draw, when the measured width is known; later
		// size changes do not rebuild it.
		if (mZhiZhen == null) {
			ViewWidth = getMeasuredWidth();
			InitResource();
		}
		canvas.drawBitmap(mZhiZhen, 0,0, paint);

	}

	public void restRotate() {
		// Resets the stored angles without animating, so the next move starts from 0 whatever the
		// view currently shows.
		x = 0;
		endX = 0;
	}

	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own; InitResource passes the same width twice, giving a
		// square bitmap.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
}
