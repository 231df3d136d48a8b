/*
 * Draws a line chart of TrafficChartItem values: four faint grid lines, a blue polyline with a dot
 * at each sample, a badge with the formatted peak above the first peak sample, and a bottom
 * baseline. setWindowsWH must be called first so the chart width and height exist, then setData
 * turns values into pixel points. onDraw draws nothing until points has been built.
 */
package net.valvizo.traffic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.traffic.ui.model.TrafficChartItem;
import net.valvizo.traffic.utils.TrafficUtils;

public class FlashTrafficChart extends View {

	/**
	 * Static, so every instance shares it; each constructor sets it to 30 dp in pixels, the x of
	 * the first point.
	 */
	private static float SPACING = 0;
	private static final float WEIGHT = 0;
	private DisplayMetrics dm;
	private float mGradientWidth;
	private ArrayList<PointF> points;
	private ArrayList<TrafficChartItem> energyItems;
	private final float SPACING_HEIGHT = getResources().getInteger(R.integer.spaceing_height);
	private float maxYvalues;
	private float spacingOfX;
	private float spacingOfY;
	private float mGradientHeight;
	private int layoutOffsetY = 0;
	private Paint paint;
	Context context;
	public FlashTrafficChart(Context context) {
		super(context);
		this.context = context;
		SPACING = DeviceUtils.dip2px(context, 30);
		paint = new Paint();
	}

	public FlashTrafficChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		SPACING = DeviceUtils.dip2px(context, 30);
		paint = new Paint();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points != null) {
			initDraw(canvas, paint);
		}
	}

	private void initDraw(Canvas canvas, Paint paint) {
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
		paint.setStrokeWidth(3);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PathEffect effects = new DashPathEffect(new float[]{0, 0, 0, 0}, 0); 
			mPaint.setStyle(Paint.Style.STROKE);  
			mPaint.setAntiAlias(true);  
			mPaint.setStrokeWidth(0.6f);  
			mPaint.setPathEffect(effects); 
			float dottedSpacing = (this.mGradientHeight - WEIGHT)/4;
			for (int i = 1; i <= 4; i++) {
				Path dottedPath = new Path();
				mPaint.setColor(Color.GRAY);
				mPaint.setAlpha(80);
				dottedPath.moveTo(0, getHeight() - i * dottedSpacing);
			    dottedPath.lineTo(getWidth(), getHeight() - i * dottedSpacing);  
			    canvas.drawPath(dottedPath, mPaint);
			}
		boolean isTopDraws = true;
		for (int i = 0; i < points.size(); i++) {
			PointF startPoint = points.get(i);
			paint.setStrokeWidth(DeviceUtils.dip2px(context, 2));
			// isTopDraws limits the badge to the first sample equal to the peak; if every value is
			// under 10, the peak is the floor of 10 and no badge appears.
			if (energyItems.get(i).value == maxYvalues&&isTopDraws) {
					isTopDraws = false;
					// The peak is multiplied by 1024 and truncated to a long before TrafficUtils
					// formats it.
					String s = TrafficUtils.getTrafficSpeedStr((new BigDecimal(this.maxYvalues).multiply(new BigDecimal(1024))).longValue());
					Bitmap bg = BitmapFactory.decodeResource(getResources(),R.drawable.maxbg);
					// scaleBmp recycles bg, so only newBg is used from here on.
					Bitmap newBg = scaleBmp(bg, 0.8f, 0.8f);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
					canvas.drawBitmap(newBg, startPoint.x - newBg.getWidth() / 2,
							 startPoint.y - newBg.getHeight() - WEIGHT - 3, paint);
					 paint.setColor(Color.WHITE);
					 paint.setTextSize(getResources().getInteger(R.integer.nettest_textsize));
					 canvas.drawText(s, startPoint.x - paint.measureText(s) / 2,
							 startPoint.y - newBg.getHeight() / 2 - WEIGHT - 3, paint);
			}
			
			
			paint.setColor(Color.parseColor("#3170AC"));

			// The last point gets only its dot; every other point draws a segment to the next
			// point and then its dot.
			if (i + 1 == points.size()) {
				canvas.drawCircle(startPoint.x, startPoint.y - WEIGHT,
						DeviceUtils.dip2px(context, 3), paint);
				break;
			} else {
				PointF endPoint = points.get(i + 1);
				canvas.drawLine(startPoint.x, startPoint.y - WEIGHT, endPoint.x,
						endPoint.y - WEIGHT, paint);
				canvas.drawCircle(startPoint.x, startPoint.y - WEIGHT,
						DeviceUtils.dip2px(context, 3), paint);
			}
		}
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setAlpha(80);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint); 
	}

	public void setImages() {
		// Called from setWindowsWH once dm is set; the chart spans the screen width less 40
		// pixels.
		this.mGradientWidth = (float) dm.widthPixels - 40;
		this.mGradientHeight = getResources().getInteger(
				R.integer.chart_height);
	}

	/**
	 * Returns a copy scaled by the given factors and recycles the input, so callers must not draw
	 * the passed bitmap afterwards.
	 */
	public Bitmap scaleBmp(Bitmap bitmap, float ScaleX, float ScaleY) {
		Bitmap newBmp;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(ScaleX, ScaleY);

		newBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);

		bitmap.recycle();
		return newBmp;
	}

	public void setWindowsWH(DisplayMetrics dm, int _layoutOffsetY) {
		this.dm = dm;
		this.layoutOffsetY = _layoutOffsetY;

		if (this.layoutOffsetY < 0) {
			this.layoutOffsetY = 0;
		}

		setImages();
	}

	/**
	 * Keeps the caller's list itself; onDraw reads energyItems at the same indices as points, so
	 * the list should keep its size afterwards.
	 */
	public void setData(ArrayList<TrafficChartItem> energys) {
		energyItems = energys;
		initPoints(energys);
	}

	private void initPoints(ArrayList<TrafficChartItem> energys) {
		getSpacingOfXY(energys);
		points = new ArrayList<PointF>();
		for (int i = 0; i < energys.size(); i++) {
			float value = energys.get(i).value;
			// With height 400 and peak 100, spacingOfY is 3.2, so the peak lands at 80 +
			// SPACING_HEIGHT from the top.
			float y = ((mGradientHeight + SPACING_HEIGHT)) - spacingOfY * value;
			float x = SPACING + i * spacingOfX;
			// Points below mGradientHeight, such as zero values when SPACING_HEIGHT is positive,
			// are clamped to it.
			if (y > this.mGradientHeight) {
				y = this.mGradientHeight;
			}
			PointF point = new PointF(x, y);
			points.add(point);
		}

	}

	private void getSpacingOfXY(ArrayList<TrafficChartItem> energys) {
		maxYvalues = findMaxPowers(energys);
		// The 1 is added after the division: 1040 pixels over 20 items gives 52 + 1 = 53.
		spacingOfX = (mGradientWidth) / energys.size() + 1 ;
		// Dividing by 1.25 times the peak makes the peak rise 80% of the chart height.
		spacingOfY = ((mGradientHeight - WEIGHT)) / (maxYvalues/4+maxYvalues);
	}

	private static float findMaxPowers(ArrayList<TrafficChartItem> energys) {
		TrafficChartItem energy = new TrafficChartItem();
		energy.value = 0;
		for (int i = 0; i < energys.size(); i++) {
			if (energys.get(i).value > energy.value) {
				energy = energys.get(i);
			}
		}
		// Because of this floor of 10, an empty or all-small list still yields a finite
		// spacingOfY.
		return energy.value > 10 ? energy.value : 10;
	}

}
