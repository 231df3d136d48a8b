/*
 * Draws a circular traffic gauge whose look depends only on the values last passed to InitData and
 * the view's measured width. Each draw layers, in order, a background bitmap (or a solid red copy
 * of it), a grey pie wedge sized from the percentage, an overlay bitmap, and four horizontally
 * centred text lines with amounts in MB. The two source bitmaps are decoded once in the
 * constructor and rescaled to a width-by-width square on every draw.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.valvizo.Activity.R;
import net.valvizo.util.Utils;

public class TrafficTongjiDashboard extends View
{   
	/**
	 * Subtracted from the width before halving, so with 0 the circle radius is exactly half the
	 * view width.
	 */
	private static final float SPACING_SCALE = 0f; //间隙
	private Context mContext; //上下文
	private Bitmap mGradientBig; //背景图
	private Bitmap mGradientBigUp; //弧形底图
    private int ViewWidth = 300; //控件宽度
    private String usedTrafficStr= "0.0",trafficAll= "0.0"; //流量文字,套餐总量
    private float trafficPercent = 90; //百分比
    Paint paint = new Paint();
    Resources r;

    public TrafficTongjiDashboard(Context context, AttributeSet attrs) {
    	super(context,attrs);
    	mContext=context;
    	InitResource();
    	paint =new Paint();
    	r = getResources();
    }
    
    /**
     * Only stores the values and does not call invalidate, so callers must trigger a redraw
     * themselves for new values to appear.
     */
    public void InitData(String userTraffic,String AllTraffic,float percent){
    	this.usedTrafficStr = userTraffic;
    	this.trafficAll = AllTraffic;
    	this.trafficPercent = percent;
    }
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		// The width is re-read on every draw so the square gauge follows layout changes; the
		// measured height is never used for drawing.
		ViewWidth = getMeasuredWidth();
		getMeasuredHeight();
		initDraw(canvas,paint);
	}	
	
	/**
	 * Draw order matters: the wedge is painted over the base bitmap and the overlay is painted
	 * over the wedge, so the overlay's opaque areas hide parts of the wedge.
	 */
	private void initDraw(Canvas canvas,Paint paint){
		//画背景
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		Path path=new Path();
		int GraphWidth = (int)((ViewWidth-SPACING_SCALE)/2);
		path.addCircle(GraphWidth,GraphWidth,GraphWidth, Path.Direction.CCW); 
		// Both images are stretched to a ViewWidth square, ignoring aspect ratio, so a non-square
		// view crops or leaves the lower part empty.
		Bitmap creatBitmap = zoomImg(mGradientBig,ViewWidth,ViewWidth);
		Bitmap bitbg=zoomImg(mGradientBigUp,ViewWidth,ViewWidth);
		// Every draw builds an opaque red bitmap of the same size, used only when the sweep angle
		// is zero.
		Bitmap bg=createRGBImage(bitbg,0xffff0000);
		paint.setStrokeWidth((float)20);
		paint.setColor(Color.parseColor("#afafaf"));
		RectF oval = new  RectF();  
		oval.left = (float)0;                                                                                                                        
		oval.top = (float)0;  	                                                                                                                          
		oval.right = ViewWidth; 	                                                                                                                       
		oval.bottom = ViewWidth;
		// The sweep is the negative of the unused share of the circle: 90% gives 324 - 360 = -36,
		// 0% gives -360 (full circle), and only exactly 100% gives 0.
		float angles = 360*trafficPercent/100 - 360;
		// A zero angle (exactly 100%) selects the red base image, the "exceeded" label and red
		// amount text; any other percentage uses the normal branches.
		if(angles != 0){
			canvas.drawBitmap(bitbg, 0, 0, paint);
		}else{
			canvas.drawBitmap(bg,0,0,paint);
		}
		// Starting at -90 puts the wedge's edge at 12 o'clock; useCenter true closes it into a pie
		// slice, and a negative sweep runs counterclockwise.
		canvas.drawArc(oval, -90, angles, true, paint);	
		canvas.drawBitmap(creatBitmap, 0, 0, paint); 
		
		//画流量文字
		paint.setStrokeWidth((float)5);
		paint.setTextSize(Utils.dip2px(mContext, 22));
		if(angles != 0){
			// Each label is centred by starting at half the width minus half its measured width;
			// baselines are offsets up from the square's bottom plus a dimension resource.
			float strWidth = paint.measureText("剩余流量");
			paint.setColor(Color.parseColor("#4c4c4c"));
			canvas.drawText("剩余流量", (ViewWidth/2-strWidth/2),ViewWidth-Utils.dip2px(mContext, 152)-Utils.dip2px(mContext, r.getDimension(R.dimen.tongji_y)), paint);
		}else{
			float strWidth = paint.measureText("已超出");
			paint.setColor(Color.parseColor("#4c4c4c"));
			canvas.drawText("已超出",(ViewWidth/2-strWidth/2),ViewWidth-Utils.dip2px(mContext, 152)-Utils.dip2px(mContext, r.getDimension(R.dimen.tongji_y)), paint);
		}
		paint.setTextSize(Utils.dip2px(mContext, 24));
		if(angles != 0)
			paint.setColor(Color.parseColor("#16aad9"));
		else
			paint.setColor(Color.RED);
		// The caller supplies only the number; the MB suffix is appended here and included in the
		// measured width so centring stays correct.
		float strWidth2 = paint.measureText(usedTrafficStr+"MB");
		canvas.drawText(usedTrafficStr+"MB",(ViewWidth/2-strWidth2/2),ViewWidth-Utils.dip2px(mContext, 132)-Utils.dip2px(mContext, r.getDimension(R.dimen.tongji_y))+10,paint);
		
		//画套餐流量
		paint.setTextSize(Utils.dip2px(mContext, 16));
		paint.setColor(Color.parseColor("#737272"));
		float strTWidth = paint.measureText("套餐流量");
		canvas.drawText("套餐流量",(ViewWidth/2-strTWidth/2),ViewWidth-Utils.dip2px(mContext, 112)+Utils.dip2px(mContext, r.getDimension(R.dimen.tongji_y1)),paint);
		float strTWidth3 = paint.measureText(trafficAll+"MB");
		canvas.drawText(trafficAll+"MB",(ViewWidth/2-strTWidth3/2),ViewWidth-Utils.dip2px(mContext, 92)+Utils.dip2px(mContext, r.getDimension(R.dimen.tongji_y1)),paint);
	}
	
	/**读取背景图*/
	private void InitResource(){
		// Decoded once per view instance and reused as the source for every rescale in initDraw.
		mGradientBig = BitmapFactory.decodeResource(getResources(), R.drawable.traffibg);
		mGradientBigUp = BitmapFactory.decodeResource(getResources(),R.drawable.trafficarcup);
	}
	//缩放bitmap
	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 原图宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
		return newbm;
	}
	//生成与原图同尺寸的单色图
	public static final Bitmap createRGBImage(Bitmap bitmap,int color) {
		int bitmap_w = bitmap.getWidth();
		int bitmap_h = bitmap.getHeight();
		
		int arrayColor[] = new int[bitmap_w * bitmap_h];
		int count = 0;
		for (int i = 0; i < bitmap_h; i++) {
			for (int j = 0; j < bitmap_w; j++) {
				bitmap.getPixel(j, i);
				arrayColor[count] = color;
				count++;
			}
		}
		return Bitmap.createBitmap(arrayColor, bitmap_w, bitmap_h,
		Bitmap.Config.ARGB_4444);
	}
}
