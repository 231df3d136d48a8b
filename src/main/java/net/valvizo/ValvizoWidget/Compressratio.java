/*
 * Draws a rotary knob: a scaled background, four corner images and a front knob image rotated by
 * an angle that climbs one degree per step toward a target picked from clicknum. Each touch event
 * advances clicknum through 0 to 3 and reports it through CompressratioCallBack. onDraw then
 * chooses the target angle and knob position for that state, creates the Handler runnable that
 * does the stepping, and keeps asking for redraws while the angle is still below the target.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.valvizo.Activity.R;

public class Compressratio extends View{
	private Bitmap eastnorthbmp;  //右上
	private Bitmap eastsouthbmp; //右下
	private Bitmap westnorthbmp;  //左上
	private Bitmap westsouthbmp;    //左下
	private Bitmap mNewBitmap;
	private float mOffsetX;
	private float mOffsetY;
	private Bitmap rotationbtnbmp;	
	private Paint paint = new Paint();
	
	private float scale;
	private Bitmap bitmap;
	public int clicknum = 0; 
	private float rotationAngle = 0;		//图片旋转角度
	private float degree = 0;			//图片旋转的终点
	private Handler handler = new Handler();
	private float widthRatio = 0.33f ;
	private float heightRatio = 0.14f;
	private Runnable runnable; 
	
	public Compressratio(Context context, AttributeSet attributeSet){
		super(context,attributeSet);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knobbg);
		scale = attributeSet.getAttributeFloatValue(null, "scale", 1f);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The specs are overridden: the size is the background bitmap times scale, so a 200x200
		// bitmap with scale 1.5 measures 300x300.
		setMeasuredDimension((int) (bitmap.getWidth() * scale),
		(int) (bitmap.getHeight() * scale));
	}
	

	public void reflesh() {
		
			Thread t = new Thread() {
				@Override
				public void run() {
					handler.post(runnable);
				}
			};
			t.start();
		}
		
	public void SetCallBack(CompressratioCallBack _cpCallBack)
	{
		this.cpCallBack = _cpCallBack;
	}
	protected void onDraw(Canvas canvas){

		super.onDraw(canvas);
		eastnorthbmp = BitmapFactory.decodeResource(getResources(), R.drawable.eastnorth);
		eastsouthbmp = BitmapFactory.decodeResource(getResources(), R.drawable.eastsouth);
		westnorthbmp = BitmapFactory.decodeResource(getResources(), R.drawable.westnorth);
		westsouthbmp = BitmapFactory.decodeResource(getResources(), R.drawable.westsouth);
		// State to target: 0 gives 44 degrees with the selected north-east image, 2 (even) gives
		// 220, 3 (divisible by 3) gives 315, and 1 falls through to 134. The targets therefore
		// rise with each touch until the wrap resets the angle.
		if(clicknum == 0)							
		{
			degree = 44;
			widthRatio = 0.33f;
			heightRatio = 0.14f;
			eastnorthbmp = BitmapFactory.decodeResource(getResources(), R.drawable.eastnorth_sel);
		}else if(clicknum % 2 ==0)
		{
			degree =220;
			widthRatio = 0.32f;
			heightRatio = 0.12f;
		}else if( clicknum %3 ==0)
		{
			degree = 315;
			widthRatio = 0.34f;
			heightRatio = 0.13f;
			
			
		}else
		{
			degree = 134;
			widthRatio = 0.32f;
			heightRatio = 0.13f;
		}	
		// While below the target, request another frame and restart the stepping runnable;
		// removing it first keeps a single chain of posts. Once the angle reaches the target, no
		// further redraw is scheduled from here.
		if(rotationAngle < degree)
		{
		this.postInvalidate();							
		handler.removeCallbacks(this.runnable);
		handler.post(this.runnable);
		}
		if(this.runnable == null)
		this.runnable = new Runnable() {
			public void run() {
				if (rotationAngle < degree) {
					rotationAngle ++;
					handler.post(this);
				}
			}
		};
		Rect src = new Rect();
		Rect target = new Rect();

		src.left = 0;
		src.top = 0;
		src.right = bitmap.getWidth();
		src.bottom = bitmap.getHeight();

		target.left = 0;
		target.top = 0;
		target.bottom = (int) (src.bottom * scale);
		target.right = (int) (src.right * scale);
		paint.setAntiAlias(true);				
		canvas.drawBitmap(bitmap, src, target, paint);
		

		canvas.drawBitmap(westnorthbmp, this.getWidth() * 0.085f, this.getHeight() * 0.085f , paint);
		
		canvas.drawBitmap(eastnorthbmp, this.getWidth() * 0.75f, this.getHeight() * 0.085f , paint);
		
		canvas.drawBitmap(eastsouthbmp, this.getWidth() *0.75f, this.getHeight() * 0.75f , paint);
				
		canvas.drawBitmap(westsouthbmp, -2, this.getHeight() * 0.78f, paint);
			
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(rotationAngle);
		rotationbtnbmp = BitmapFactory.decodeResource(getResources(), R.drawable.knobfront);
		mNewBitmap = Bitmap.createBitmap(rotationbtnbmp, 0, 0, rotationbtnbmp.getWidth(),
				rotationbtnbmp.getHeight(), matrix, true);
		
		
		// Rotation enlarges the bounding box, so half the growth is subtracted to keep the knob
		// centred: a 100x100 image turned 45 degrees becomes about 141x141, giving offsets near
		// -20.5.
		mOffsetX = (rotationbtnbmp.getWidth() - mNewBitmap.getWidth()) / 2f;
		
		mOffsetY = (rotationbtnbmp.getHeight() - mNewBitmap.getHeight()) / 2f;
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(mNewBitmap, mOffsetX + this.getWidth() * widthRatio,
				mOffsetY + this.getHeight() * heightRatio, paint);					
	}
	
	public boolean onTouchEvent(MotionEvent touch){
		// Every event delivered here counts. Past 3 the state wraps to 0 and the angle resets, so
		// the knob turns from zero again.
		clicknum = clicknum + 1;
		if(clicknum > 3)
		{
			clicknum = 0;
			rotationAngle = 0;
		}
		// The callback is called without a null check, so SetCallBack must run before the first
		// touch.
		cpCallBack.setCompressratio(clicknum);
		this.postInvalidate();
		return super.onTouchEvent(touch);
	}
	private CompressratioCallBack cpCallBack;
	public interface CompressratioCallBack
	{
		void setCompressratio(int compressratio);
	}
}
