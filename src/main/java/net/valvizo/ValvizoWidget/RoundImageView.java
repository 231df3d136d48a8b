package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外面可以加一圈边框（颜色和粗细由调用者设置，粗细为 0 时不画）。
 */
public class RoundImageView extends ImageView {
	private int borderOutsideColor;
	private int borderThickness;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderOutsideColor(int color) {
		borderOutsideColor = color;
		invalidate();
	}

	/** 边框粗细（像素） */
	public void setBorderThickness(int thickness) {
		borderThickness = thickness;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius - borderThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderThickness);
			borderPaint.setColor(borderOutsideColor);
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
		}
	}
}
