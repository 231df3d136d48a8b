/*
 * Draws an animated three-ring gauge for used, saved and remaining amounts, with a rotating
 * pointer bitmap on the innermost ring. StartLoad stores the figures, decides whether the used
 * amount overflows its base, and starts a set of three animations. Each animation's callback
 * writes an angle and a label into this view's fields and requests a redraw. onDraw then reads
 * those fields: it computes the ring rectangles and dot positions once, and on later frames paints
 * faint full background rings, filled dots at each ring's starting point, and the progress arcs
 * with their labels.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;

import java.text.DecimalFormat;

import net.valvizo.Activity.AppStyleables;
import net.valvizo.Activity.R;

public class MainChart extends View {
	private int viewWidth;
	private int viewHeight;

	
	/**
	 * Used amount; StartLoad leaves only the excess over the base here when overflow is set.
	 */
	float value = 0.0f;
	float startValue = 0.0f;
	float totalValue = 0.0f;
	private float overflowLimit = 0.0f;
	float threshold = 10.0f;
	/**
	 * Sweep angles in degrees, written by the animation callbacks and read in onDraw.
	 */
	float useAngle = 0.0f;
	float saveAngle = 0.0f;
	float remainAngle = 0.0f;
	String saveText = "";  
	String useText = "";
	String remainText = "";
	float progressRadius = 0.0f;
	/**
	 * Centres of the dots marking where each ring's arc starts, computed in computeLayout.
	 */
	float useCircleX = 0.0f;
	float useCircleY = 0.0f;
	float saveCircleX = 0.0f;
	float saveCircleY = 0.0f;
	float remainCircleX = 0.0f;
	float remainCircleY = 0.0f;
	
	boolean overflow = false;
	RectF useRect;
	RectF saveRect;
	RectF remainRect;

	private Context context;
	int textSize;
	private int useColor;
	private int saveColor;
	private int remainColor;
	private Paint arcPaint;
	private Paint textPaint;
	DecimalFormat decimalFormat;
	private PaintFlagsDrawFilter drawFilter;

	public MainChart(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		decimalFormat = new DecimalFormat("#.#");
		// Attribute indexes 0 to 3 hold the used, saved and remaining colours and the text size; a
		// colour left unset stays 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,AppStyleables.ChartStyleables.MainChart);
		if (typedArray.hasValue(0)) {
			useColor = typedArray.getColor(0, -1);
		}
		if (typedArray.hasValue(1)) {
			saveColor = typedArray.getColor(1, -1);
		}
		if (typedArray.hasValue(2)) {
			remainColor = typedArray.getColor(2, -1);
		}
		if (typedArray.hasValue(3)) {
			// getDimension returns pixels, truncated here to an int.
			textSize = (int) typedArray.getDimension(3, 0);
		}
		arcPaint = new Paint();
		arcPaint.setTextSize(20);
		arcPaint.setStrokeWidth(10);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		
		// Used only while drawing the pointer bitmap in drawremain, to turn on anti-aliasing and
		// bitmap filtering on the canvas.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		typedArray.recycle();
	}
	
	public MainChart(Context context) {
		this(context, null);
	}
	
	/**
	 * Maps its arguments as follows: feeleft is the remaining amount, fee the used amount and
	 * feetotal the saved amount. A positive overflowLimit becomes the base; otherwise threshold is
	 * the base. For example, overflowLimit 100 and fee 130 sets overflow and leaves value 30,
	 * while overflowLimit 0, threshold 10 and fee 25 sets overflow and leaves value 15.
	 */
	public void StartLoad(float feeleft,float fee,float feetotal,float threshold, float overflowLimit){
		this.startValue = feeleft;
		this.value = fee;
		this.totalValue = feetotal;
		this.threshold = threshold;
		this.overflowLimit = overflowLimit;
		if (this.overflowLimit > 0) {		// 实际是套餐
			if (this.overflowLimit < this.value) {	// 超过套餐
				overflow = true;
				this.value -= this.overflowLimit;
			} else {
				overflow = false;
			}
		} else {							// 实际是余额
			if (this.value > this.threshold) {
				overflow = true;
				this.value -= this.threshold;
			} else {
				overflow = false;
			}
		}
		startAnimations();
	}
	
	public void destory(){
	}

	private void startAnimations() {
		// The start offsets chain the three animations one after another: used runs 500 to 1500
		// ms, saved 1500 to 2700 ms, and remaining 2700 to 4200 ms.
		ChartAnimation mUseAnim = new ChartAnimation(
				new UseAnimationCallback(this));
		mUseAnim.setDuration(1000);
		mUseAnim.setStartOffset(500);

		ChartAnimation mSaveAnim = new ChartAnimation(
				new SaveAnimationCallback(this));
		mSaveAnim.setDuration(1200);
		mSaveAnim.setStartOffset(1500);

		ChartAnimation mRemainAnim = new ChartAnimation(
				new RemainAnimationCallback(this));
		mRemainAnim.setStartOffset(2700);
		mRemainAnim.setDuration(1500);
		AnimationSet finalAnim = new AnimationSet(true);
		finalAnim.addAnimation(mUseAnim);
		finalAnim.addAnimation(mSaveAnim);
		finalAnim.addAnimation(mRemainAnim);
		startAnimation(finalAnim);
	}
	
	/**
	 * Lays out three concentric rings centred in the view, with diameters of 3/4, 5/8 and 1/2 of
	 * the height, using integer arithmetic. For a 600 by 400 view, useRect spans 150,50 to
	 * 450,350.
	 */
	private void computeLayout(){
		useRect = new RectF(
				(viewWidth - viewHeight * 3 / 4) / 2, 
				viewHeight / 8, 
				(viewWidth - viewHeight * 3 / 4) / 2 + viewHeight * 3 / 4,
				viewHeight *7 / 8);
		saveRect = new RectF(
				(viewWidth - viewHeight * 5 / 8) / 2, 
				viewHeight*3 / 16,
				(viewWidth - viewHeight * 5 / 8) / 2 + viewHeight*5 / 8,
				viewHeight * 13/16);
		remainRect = new RectF(
				(viewWidth - viewHeight / 2) / 2, 
				viewHeight / 4,
				(viewWidth - viewHeight / 2) / 2 + viewHeight / 2,
				viewHeight*3 / 4);
		
		// Each dot sits on its ring at the arc's start angle, measured clockwise from three
		// o'clock. The used dot is at 60 degrees, radius 3/8 of the height, so x = cx + r*sin30
		// and y = cy + r*cos30. The saved dot is at 135 degrees and the remaining dot at 225
		// degrees.
		useCircleX = (float) ((viewWidth / 2 + viewHeight *3 / 8 *	Math.sin(Math.PI / 6)));
		useCircleY = (float) (viewHeight / 2 + viewHeight*3 /8 * Math.cos(Math.PI / 6));
		saveCircleX = (float) ((viewWidth / 2 - viewHeight *5/16 * Math.sin(Math.PI / 4)));
		saveCircleY = (float) (viewHeight / 2 + viewHeight*5/16 * Math.cos(Math.PI / 4));
		remainCircleX = (float) ((viewWidth / 2 - viewHeight /4 * Math.sin(Math.PI / 4)));
		remainCircleY = (float) (viewHeight / 2 - viewHeight  / 4 * Math.cos(Math.PI / 4));
	}
	/**
	 * Stretches origin to exactly newWidth by newHeight through a scale matrix, with filtering on;
	 * the aspect ratio is not kept.
	 */
	private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {    
	    int height = origin.getHeight();    
	    int width = origin.getWidth();    
	    float scaleWidth = ((float) newWidth) / width;    
	    float scaleHeight = ((float) newHeight) / height;    
	    Matrix matrix = new Matrix();    
	    matrix.postScale(scaleWidth, scaleHeight);    
	    Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);    
	    return newBM;    
	}    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// On the first frame only the layout is computed, and the background rings and dots are
		// skipped; the arcs below then draw with the new rectangles.
		if (useRect ==  null && useRect == null && useRect == null) {
			computeLayout();
		}else {
			drawdefaultcircle(canvas);
			drawProgressCircles(canvas);
		}
		drawuse(canvas);
		drawsave(canvas);
		drawremain(canvas);
	}
	private void drawProgressCircles(Canvas canvas){
		// An overflowing used amount switches the used dot to the overflow colour.
		if (!overflow) {
			arcPaint.setColor(useColor);
			arcPaint.setStrokeWidth(10);
			arcPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(useCircleX, useCircleY, getResources().getInteger(R.integer.start_use_radius), arcPaint);
			arcPaint.setStyle(Paint.Style.STROKE);
		}else {
			arcPaint.setColor(getResources().getColor(R.color.chaochu_color));
			arcPaint.setStrokeWidth(10);
			arcPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(useCircleX, useCircleY, getResources().getInteger(R.integer.start_use_radius), arcPaint);
			arcPaint.setStyle(Paint.Style.STROKE);
		}
		arcPaint.setColor(saveColor);
		arcPaint.setStrokeWidth(10);
		arcPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(saveCircleX, saveCircleY, getResources().getInteger(R.integer.start_save_radius), arcPaint);
		arcPaint.setStyle(Paint.Style.STROKE);
		
		arcPaint.setColor(remainColor);
		arcPaint.setStrokeWidth(10);
		arcPaint.setStyle(Paint.Style.FILL);	
		canvas.drawCircle(remainCircleX, remainCircleY, getResources().getInteger(R.integer.start_remain_radius), arcPaint);
		arcPaint.setStyle(Paint.Style.STROKE);
	}
	/**
	 * setColor also replaces the alpha, so each setAlpha(38) must follow its setColor. When
	 * overflow is set, the used ring is drawn at the colour's own alpha instead of faint.
	 */
	public void drawdefaultcircle( Canvas canvas) {
		if (!overflow) {
			arcPaint.setColor(useColor);
			arcPaint.setAlpha(38);				
			arcPaint.setStrokeWidth(getResources().getInteger(R.integer.use_width));
			canvas.drawArc(useRect, 60, 360, false, arcPaint);
		}else {
			arcPaint.setColor(useColor);			
			arcPaint.setStrokeWidth(getResources().getInteger(R.integer.use_width));
			canvas.drawArc(useRect, 60, 360, false, arcPaint);
		}
		
		arcPaint.setColor(saveColor);
		arcPaint.setAlpha(38);
		arcPaint.setStrokeWidth(getResources().getInteger(R.integer.save_width));
		canvas.drawArc(saveRect, 135, 360, false, arcPaint);
		
		arcPaint.setColor(remainColor);
		arcPaint.setAlpha(38);
		arcPaint.setStrokeWidth(getResources().getInteger(R.integer.remain_width));
		canvas.drawArc(remainRect, 225, 360, false, arcPaint);
	}
	public void drawuse( Canvas canvas) {
		// Without overflow, value is at most the base, so useAngle stays within 360 and needs no
		// cap.
		if (!overflow) {
			arcPaint.setColor(useColor);
			arcPaint.setAlpha(255);
			arcPaint.setStrokeWidth(getResources().getInteger(R.integer.use_width));
			canvas.drawArc(useRect, 60, useAngle, false, arcPaint);
			
			textPaint.setColor(useColor);
			textPaint.setStyle(Paint.Style.FILL); 
			canvas.drawText(context.getResources().getString(R.string.main_use) + useText, 
                useCircleX + getResources().getInteger(R.integer.use_x), 
                useCircleY + getResources().getInteger(R.integer.use_y), textPaint); 
		}else {
			arcPaint.setColor(getResources().getColor(R.color.chaochu_color));
			arcPaint.setAlpha(255);
			arcPaint.setStrokeWidth(getResources().getInteger(R.integer.use_width));
			// In overflow the excess can still be larger than the base, so the sweep is capped at
			// one full turn.
			if (useAngle > 360) {
				useAngle = 360;
			}
			canvas.drawArc(useRect, 60, useAngle, false, arcPaint);
			
			textPaint.setColor(getResources().getColor(R.color.chaochu_color));
			textPaint.setStyle(Paint.Style.FILL); 
			canvas.drawText(context.getResources().getString(R.string.main_beyond) + useText, 
                useCircleX + getResources().getInteger(R.integer.use_x), 
                useCircleY + getResources().getInteger(R.integer.use_y), textPaint); 
		}
	}
	public void drawsave( Canvas canvas) {
		arcPaint.setColor(saveColor);
		arcPaint.setAlpha(255);
		arcPaint.setStrokeWidth(getResources().getInteger(R.integer.save_width));			
		if (saveAngle > 360) {
			saveAngle = 360;
		}
		canvas.drawArc(saveRect, 135, saveAngle, false, arcPaint);
		
		textPaint.setColor(saveColor);
		// The label is right-aligned to the left of the saved dot: its measured width is
		// subtracted from the dot's x, then the save_x offset.
		canvas.drawText(context.getResources().getString(R.string.main_save) + saveText,   
                saveCircleX - textPaint.measureText(context.getResources().getString(R.string.main_save) + saveText) - getResources().getInteger(R.integer.save_x),
                saveCircleY +getResources().getInteger(R.integer.save_y), 
                textPaint);
		arcPaint.setStyle(Paint.Style.STROKE);
	}
	public void drawremain( Canvas canvas) {
		// A sweep above 360 has one turn taken off, so the pointer and arc wrap round instead of
		// being capped.
		if (remainAngle > 360) {
			remainAngle -= 360;
		}
		arcPaint.setColor(remainColor);
		arcPaint.setAlpha(255);	
		
		// save and restore limit the rotation and draw filter to the pointer bitmap. The pointer
		// turns about the view centre by the sweep plus 8 degrees, and is scaled to a square of
		// the view's height and centred.
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		canvas.rotate(remainAngle + 8, viewWidth / 2, viewHeight / 2);
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
		Bitmap bitmapScal = scaleBitmap(bitmapOrg, viewHeight, viewHeight);
		bitmapOrg.recycle();
		canvas.drawBitmap(bitmapScal, (viewWidth - bitmapScal.getWidth()) / 2, (viewHeight - bitmapScal.getHeight()) / 2, arcPaint);
		bitmapScal.recycle();
		canvas.restore();
		
		arcPaint.setStrokeWidth(getResources().getInteger(R.integer.remain_width));
		canvas.drawArc(remainRect, 225, remainAngle, false, arcPaint);
		
		textPaint.setColor(remainColor);
		// remainCircleX + r*sin45 equals the view's centre x, so subtracting half the measured
		// width centres the label horizontally, 20 px below the dot.
		canvas.drawText(context.getResources().getString(R.string.main_remain) + remainText,
                (float) (remainCircleX + viewHeight / 4 * Math.sin(Math.PI / 4) - textPaint.measureText(context.getResources().getString(R.string.main_remain) + remainText) / 2),
                remainCircleY + 20, 
                textPaint);
	}

	/*
	 * The three callbacks below turn the animation progress into the arcs and labels: each ring
	 * sweeps its value's share of the base (overflowLimit when it is set, else threshold) times 360
	 * degrees, and its label counts up from 0. Used is value, saved is totalValue, remaining is
	 * startValue.
	 */
	private static class UseAnimationCallback implements ChartAnimation.AnimationCallBack {
		private MainChart chart;

		UseAnimationCallback(MainChart chart) {
			this.chart = chart;
		}

		@Override
		public void ExeCallBack(float interpolatedTime) {
			float base = chart.overflowLimit > 0 ? chart.overflowLimit : chart.threshold;
			// Example: overflowLimit 100 and value 30 at interpolatedTime 0.5 give useAngle 54 and
			// text "15"; the "#.#" format keeps at most one decimal.
			chart.useAngle = 360 * chart.value / base * interpolatedTime;
			chart.useText = chart.decimalFormat.format(chart.value * interpolatedTime);
			// postInvalidate can be called from any thread, and it schedules the onDraw that reads
			// these fields.
			chart.postInvalidate();
		}
	}

	private static class SaveAnimationCallback implements ChartAnimation.AnimationCallBack {
		private MainChart chart;

		SaveAnimationCallback(MainChart chart) {
			this.chart = chart;
		}

		@Override
		public void ExeCallBack(float interpolatedTime) {
			float base = chart.overflowLimit > 0 ? chart.overflowLimit : chart.threshold;
			chart.saveAngle = 360 * chart.totalValue / base * interpolatedTime;
			chart.saveText = chart.decimalFormat.format(chart.totalValue * interpolatedTime);
			chart.postInvalidate();
		}
	}

	private static class RemainAnimationCallback implements ChartAnimation.AnimationCallBack {
		private MainChart chart;

		RemainAnimationCallback(MainChart chart) {
			this.chart = chart;
		}

		@Override
		public void ExeCallBack(float interpolatedTime) {
			float base = chart.overflowLimit > 0 ? chart.overflowLimit : chart.threshold;
			chart.remainAngle = 360 * chart.startValue / base * interpolatedTime;
			chart.remainText = chart.decimalFormat.format(chart.startValue * interpolatedTime);
			chart.postInvalidate();
		}
	}
}
