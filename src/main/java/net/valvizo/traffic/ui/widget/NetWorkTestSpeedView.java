/*
 * Draws a speed gauge: a pointer image scaled to fill the view and turned by rotating the whole
 * view about its centre, plus a yellow arc when state 1 is set. endX holds the last angle reached,
 * so each new RotateAnimation starts where the previous one stopped, and setFillAfter keeps the
 * view at its end angle. setEndX converts a speed to an angle and animates to it; initAngel swings
 * back to 0, and restRotate zeroes endX without moving.
 */
package net.valvizo.traffic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.text.DecimalFormat;

import net.valvizo.Activity.R;

public class NetWorkTestSpeedView extends View {
	
	
	private int width ;
	private int height;

	private Paint paint1;
	
	RectF rf ;
	private Bitmap test_pointer;
	
	private Animation rotateAnimation = null;

	private float endX = 0.0f;
	
	private boolean DrawImageFlags = true;
	
	DecimalFormat decimalFormat=new DecimalFormat("#.#");
	
	int count = 0;
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

	public NetWorkTestSpeedView(Context context) {
		super(context);
		init();

	}

	public NetWorkTestSpeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	private void init() {

		paint1 = new Paint();

		paint1.setAntiAlias(true);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setTextSize(20);
	}
	
	public void initAngel(){
		
		DrawImageFlags = true;
		rotateAnimation = new RotateAnimation(endX, 0,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);

		rotateAnimation.setDuration(100);
		rotateAnimation.setFillAfter(true);
		this.startAnimation(rotateAnimation); 
			endX = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The scaled pointer is built once, from the first measured size; later size changes do
		// not rescale it.
		if (test_pointer == null) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();

			Bitmap bmp  = BitmapFactory.decodeResource(getResources(), R.drawable.test_pointer);
			test_pointer = zoomImg(bmp,width,height);
			// Bitmap.createBitmap can return its source when nothing changes, so the decoded
			// bitmap is recycled only when a new one was made.
			if (test_pointer != bmp) {
				bmp.recycle();
			}
			
			int wh = getResources().getInteger(R.integer.yellow_wh);
			
			// The arc's bounds are the bitmap inset by the yellow_wh resource on every side.
			rf = new  RectF(wh,wh,test_pointer.getWidth()-wh,test_pointer.getHeight()-wh);
		}

		if (DrawImageFlags) {

	        canvas.save();
	        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	        canvas.setDrawFilter(pfd);
			canvas.drawBitmap(test_pointer, 0, 0, paint1);
			canvas.restore();
		}
		
		if(count == 1){
			
			paint1.setColor(getResources().getColor(R.color.background_yellow));
			paint1.setStrokeWidth(6);
			// Starts at 145 degrees and sweeps counter-clockwise by the current angle, so the arc
			// grows with the pointer.
			canvas.drawArc(rf, 145 , -endX, false, paint1);
		}
	}
	private Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		// 获得图片的宽高  
		int width = bm.getWidth();  
		int height = bm.getHeight();  
		// 计算缩放比例  
		float scaleWidth = ((float) newWidth) / width;  
		float scaleHeight = ((float) newHeight) / height;  
		// 取得想要缩放的matrix参数  
		Matrix matrix = new Matrix();  
		matrix.postScale(scaleWidth, scaleHeight);  
		// 得到新的图片  
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,   
				true);  
		return newbm;
	}
	
	public void restRotate(){
		
		endX = 0.0f;
		
		
		
	}
	
	public void setEndX(float _endX ,int state){
		
		// Only state 1 makes onDraw draw the arc.
		count = state;
		
		
		float s,x,y,z;
	
		s = 50;
		x = 300;
		y = 1024;
		z = 10240;
		
		float Angle;
		
		// This is a piecewise linear map with breaks at 50, 300, 1024 and 10240, and the pieces
		// meet at each break. For example, 175 maps to 50.08 + 125 × 72.1 / 250 = 86.13 degrees.
		// Anything above 10240 stops at 227.08.
		if(_endX<=s){
			Angle = (float) ((_endX*(50.08)/s));
		}else if(_endX<=x){
			Angle = (float) ((50.08+((_endX-s)*(122.18-50.08))/(x-s)));
		}else if(_endX<=y){
			Angle = (float) ((122.18+((_endX-x)*(194.28-122.18))/(y-x)));
		}else if(_endX<=z){
			Angle = (float) ((194.28+((_endX-y)*(237.08-194.28))/(z-y)));
		}else{
			Angle = (float) 227.08;
		}
		
		
		//先设为目标
		rotateAnimation = new RotateAnimation(endX, Angle ,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		this.startAnimation(rotateAnimation); 

		// Stored as soon as the animation starts, so the next call and the arc both use the target
		// angle.
		endX = Angle;
		
	}
	
	public void onDestroy(){
		DrawImageFlags = false;
		// test_pointer is first created in onDraw, so this needs at least one draw beforehand.
		test_pointer.recycle();
	}
	

}
