/*
 * Custom view that plots two value series as line charts over gradient fills clipped to the area
 * under each line. A caller passes display metrics to setWindowsWH, which loads and scales both
 * gradients and sets the plot size. It then calls InitChartData to seed each series with an anchor
 * point, and appends values with InsertFirstLineValue and InsertSecondLineValue. Both series share
 * one vertical scale, spacingOfY, which only shrinks as larger values arrive and rewrites earlier
 * points when it does. onDraw paints the second series first and the first over it.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

import net.valvizo.Activity.R;

public class NetworkTrafficChart extends View {

    private Paint paint;
    Context context;
    private static final float WEIGHT = 20;
    /**
     * The first series' gradient; its scaled width and its height minus layoutOffsetY become
     * mGradientWidth and mGradientHeight.
     */
    private Bitmap mGradientLine;
    private Bitmap mGradientLineup;
    private float mGradientWidth;
    private float mGradientHeight;
    private static final float SPACING = 5;

    /**
     * Points in view coordinates; index 0 is the anchor from InitChartData and is never rescaled.
     */
    private ArrayList<PointF> points;
    private ArrayList<PointF> pointsup;
    private float spacingOfX;
    private float spacingOfY;
    private static final float SPACING_SCALE = 40;
    /**
     * Fill bitmaps are drawn this far down, and their clip paths are shifted up by the same amount
     * so the fill lines up with the points.
     */
    private static final float SPACING_HEIGHT = 40;
    private DisplayMetrics dm;
    
    private int layoutOffsetY = 100;
    /**
     * Each new point is placed spacingOfX = mGradientWidth / markCount + 1 pixels right of the one
     * before it.
     */
    private int markCount =  11;

	public NetworkTrafficChart(Context context) {
        super(context);
        this.context = context;
        init(context);
      
    }
public NetworkTrafficChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
public NetworkTrafficChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // One Paint serves both series; each draw pass sets its own color and stroke width.
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initDrawScend(canvas,paint);
        initDraw(canvas,paint);
       
    }

    private void initDraw(Canvas canvas,Paint paint) {

        // A series holding only its anchor has nothing to plot.
        if (null == points || points.size() == 1) {
            return;
        }


        paint.setColor(Color.parseColor("#878684"));
        paint.setAntiAlias(true);

        paint.setStrokeWidth(3);
        Path path = new Path();

        PointF lastPoint = null;
        // The outline runs from the baseline at the anchor x, up through every point, down to the
        // baseline under the last point and back. The baseline lies at or below the bitmap's
        // bottom edge, so the fill reaches that edge.
        path.moveTo(SPACING, mGradientHeight+SPACING_HEIGHT);
        for (int i = 0; i < points.size(); i++) {
            lastPoint=points.get(i);
            path.lineTo( lastPoint.x, lastPoint.y-SPACING_HEIGHT);
        }


        path.lineTo(lastPoint.x, mGradientHeight+SPACING_HEIGHT);
        path.lineTo(SPACING, mGradientHeight+SPACING_HEIGHT);
        path.close();
        Bitmap btm=Bitmap.createBitmap((int)mGradientWidth, (int)mGradientHeight, Bitmap.Config.ARGB_8888) ;
        Bitmap creatBitmap = creatBitmap(paint, path, btm);

        canvas.drawBitmap(creatBitmap, 0, SPACING_HEIGHT, paint);
        creatBitmap.recycle();        
        btm.recycle();
        // Stroke width is reset on each pass because the last point's 1px drop line to the
        // baseline lowers it; the loop returns after that point's dot.
        for (int i = 0; i < points.size(); i++) {
            paint.setStrokeWidth(3);
            PointF startPoint = points.get(i);

            if (i + 1 == points.size()) {
                paint.setStrokeWidth(1);
                canvas.drawLine(startPoint.x, startPoint.y, startPoint.x, SPACING_HEIGHT+mGradientHeight, paint);
                canvas.drawCircle(startPoint.x, startPoint.y, 5, paint);
                return;
            }
            PointF endPoint = points.get(i + 1);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
            
            canvas.drawCircle(startPoint.x, startPoint.y, 5, paint);
        }
}
   /**
    * Same drawing as initDraw, for pointsup with the blue color, mGradientLineup and an ARGB_4444
    * bitmap.
    */
   private void initDrawScend(Canvas canvas,Paint paint) {

        if (null == pointsup || pointsup.size() == 1) {
            return;
        }


        paint.setColor(Color.parseColor("#00bfe8"));
        paint.setAntiAlias(true);

        paint.setStrokeWidth(3);
        Path path = new Path();

        PointF lastPoint = null;
        path.moveTo(SPACING, mGradientHeight+SPACING_HEIGHT);
        for (int i = 0; i < pointsup.size(); i++) {
            lastPoint=pointsup.get(i);
            path.lineTo( lastPoint.x, lastPoint.y-SPACING_HEIGHT);
        }


        path.lineTo(lastPoint.x, mGradientHeight+SPACING_HEIGHT);
        path.lineTo(SPACING, mGradientHeight+SPACING_HEIGHT);
        path.close();
        Bitmap btm=Bitmap.createBitmap((int)mGradientWidth, (int)mGradientHeight, Bitmap.Config.ARGB_4444) ;
        Bitmap creatBitmap = creatBitmapup(paint, path, btm);

        canvas.drawBitmap(creatBitmap, 0, SPACING_HEIGHT, paint);
        creatBitmap.recycle();        
       btm.recycle();
        for (int i = 0; i < pointsup.size(); i++) {
            paint.setStrokeWidth(3);
            PointF startPoint = pointsup.get(i);

            if (i + 1 == pointsup.size()) {
                paint.setStrokeWidth(1);
                canvas.drawLine(startPoint.x, startPoint.y, startPoint.x, SPACING_HEIGHT+mGradientHeight, paint);
                canvas.drawCircle(startPoint.x, startPoint.y, 5, paint);
                return;
            }
            PointF endPoint = pointsup.get(i + 1);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
            
            canvas.drawCircle(startPoint.x, startPoint.y, 5, paint);
        }
}

    /**
     * Draws the gradient into the given bitmap through the path clip, with anti-alias and
     * bitmap-filter flags added to the paint, and returns that same bitmap.
     */
    private Bitmap creatBitmap(Paint paint, Path path, Bitmap bitmap) {
        Canvas newCanvas = new Canvas(bitmap);

        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        newCanvas.clipPath(path, Region.Op.INTERSECT);

        newCanvas.drawBitmap(mGradientLine, 0, 0, paint);

        return bitmap;
    }
private Bitmap creatBitmapup(Paint paint, Path path, Bitmap bitmap) {
	 Canvas newCanvas = new Canvas(bitmap);

	 newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

	 newCanvas.clipPath(path, Region.Op.INTERSECT);

	 newCanvas.drawBitmap(mGradientLineup, 0, 0, paint);

	return bitmap;
}
    /**
     * Needs dm, so it runs through setWindowsWH. Both gradients are scaled to the screen width
     * less 40 and to three quarters of their height: at 1080px a 520px bitmap scales by 2.0. The
     * plot height is the scaled height minus layoutOffsetY, raised to 150 when under 50: 300 with
     * an offset of 100 gives 200.
     */
    public void setImages() {
        mGradientLine = BitmapFactory.decodeResource(getResources(), 
                                            R.drawable.energy_gradient_lineup);

        int windowW = (int) (dm.widthPixels - 40);
        int bitMapW = mGradientLine.getWidth();
        float gradientLineScale = (float) windowW / bitMapW;
       mGradientLine = scaleBmp(mGradientLine, gradientLineScale, 0.75f);
       mGradientWidth = mGradientLine.getWidth();
          mGradientHeight =
                  mGradientLine.getHeight() - layoutOffsetY;
          if (mGradientHeight < 50) {
              mGradientHeight = 150;
          }
          
          mGradientLineup = BitmapFactory.decodeResource(getResources(), 
                  R.drawable.energy_gradient_line);
          mGradientLineup = scaleBmp(mGradientLineup, (float) windowW / mGradientLineup.getWidth(), 0.75f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns a new scaled copy and recycles the input, so callers keep only the result, as
     * setImages does by reassigning.
     */
    public Bitmap scaleBmp(Bitmap bitmap, float scaleX, float scaleY) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return scaleBmp;
    }
   
    public void setWindowsWH(DisplayMetrics dm, int _layoutOffsetY) {
        this.dm = dm;
        this.layoutOffsetY = _layoutOffsetY;
        setImages();
    }
    
    /**
     * Must follow setWindowsWH, since the spacings come from the gradient size. Both series
     * restart with one anchor at x = SPACING: the first sits on the value-zero line
     * mGradientHeight + SPACING_SCALE, and the second sits 50 pixels higher, so a plot height of
     * 200 gives 240 and 190.
     */
    public void InitChartData() {
    	getSpacingOfXY();
    	if (null != points) {
    		points.clear();
    	} else {
    		points = new ArrayList<PointF>();
    	}
    	
    	float pointX = 0;
    	float pointY = mGradientHeight + SPACING_SCALE - spacingOfY * pointX;
    	
    	pointX = SPACING;
    	PointF upPoint = new PointF(pointX, pointY);
    	points.add(upPoint);
    	
    	if (null != pointsup) {
    		pointsup.clear();
    	} else {
    		pointsup = new ArrayList<PointF>();
    	}
    	
    	PointF downPoint = new PointF(pointX, pointY - 50);
    	pointsup.add(downPoint);

    }
    
    public void InsertFirstLineValue(float _value) {
    	// realSpacingY is the scale at which this value plus a quarter of headroom fills the
    	// height less 20: a height of 200 and a value of 200 give 180 / 250 = 0.72. A value of 0
    	// gives positive infinity, so there is no rescale and the point lands on the zero line.
    	float realSpacingY = (mGradientHeight - 20) / (_value + _value / 4);
    	// Only a smaller spacing triggers a rescale, so the scale can shrink but never grows back.
    	// Earlier points of both series move down by (old - new) x their own value. A point that would drop
    	// below the anchor is placed halfway between its old y and the anchor.
    	if (spacingOfY > realSpacingY) {
    		for (int i = 1; i < pointsup.size(); i++) {
    			// Unclamped, this moves a point to where its value falls on the new scale: going
    			// from 1.44 to 0.72 with the zero line at 240, a value of 100 at y 96 moves to 96
    			// + 0.72 x 100 = 168.
    			float tempY = pointsup.get(i).y + (spacingOfY - realSpacingY)
    					* ((mGradientHeight + SPACING_SCALE - pointsup.get(i).y) / spacingOfY);
    			if (tempY > pointsup.get(0).y) {
                    tempY = pointsup.get(0).y
                            - (pointsup.get(0).y - pointsup.get(i).y) / 2;
                }
    	    	pointsup.get(i).y = tempY;
    		}
    		for (int k = 1; k < points.size(); k++) {
    			float tempY = points.get(k).y + (spacingOfY - realSpacingY)
    					* ((mGradientHeight + SPACING_SCALE - points.get(k).y) / spacingOfY);
    			if (tempY > points.get(0).y) {
                    tempY = points.get(0).y
                            - (points.get(0).y - points.get(k).y) / 2;
                }
    	    	points.get(k).y = tempY;
    		}
    		
    		spacingOfY = realSpacingY;
    	}
    	
    	float pointy = mGradientHeight + SPACING_SCALE - spacingOfY * _value;
    	// x comes from the current count, so the first value after the anchor sits at spacingOfX +
    	// SPACING.
    	float pointX = points.size() * spacingOfX + SPACING;
    	
    	PointF downPoint = new PointF(pointX, pointy);
    	points.add(downPoint);
    }
    
    /**
     * Same as InsertFirstLineValue but appends to pointsup; both series are still rescaled
     * together so that they share one scale.
     */
    public void InsertSecondLineValue(float _value) {
    	float realSpacingY = (mGradientHeight - 20) / (_value + _value / 4);
    	if (spacingOfY > realSpacingY) {
    		for (int i = 1; i < pointsup.size(); i++) {
    			float tempY = pointsup.get(i).y + (spacingOfY - realSpacingY)
    					* ((mGradientHeight + SPACING_SCALE - pointsup.get(i).y) / spacingOfY);
    			if (tempY > pointsup.get(0).y) {
                    tempY = pointsup.get(0).y
                            - (pointsup.get(0).y - pointsup.get(i).y) / 2;
                }
    	    	pointsup.get(i).y = tempY;
    		}
    		for (int k = 1; k < points.size(); k++) {
    			float tempY = points.get(k).y + (spacingOfY - realSpacingY)
    					* ((mGradientHeight + SPACING_SCALE - points.get(k).y) / spacingOfY);
    			if (tempY > points.get(0).y) {
                    tempY = points.get(0).y
                            - (points.get(0).y - points.get(k).y) / 2;
                }
    	    	points.get(k).y = tempY;
    		}
    		
    		spacingOfY = realSpacingY;
    	}
    	
    	float pointy = mGradientHeight + SPACING_SCALE - spacingOfY * _value;
    	float pointX = pointsup.size() * spacingOfX + SPACING;
    	
    	PointF downPoint = new PointF(pointX, pointy);
    	pointsup.add(downPoint);
    }

    private void getSpacingOfXY() {
    	// Division binds first: 1040 / 11 + 1 is about 95.5. 100 / 4 is the integer 25, so the
    	// default scale fits 125 into the height less 20, and 180 / 125 = 1.44.
    	spacingOfX = mGradientWidth / markCount + 1;
    	spacingOfY = (mGradientHeight-20) / (100 + 100 / 4);
    }
}
