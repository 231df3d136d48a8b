/*
 * Button that paints custom content in onDraw before the standard button drawing: either a
 * centered bitmap, optionally with a small text beside it, or two text labels side by side. The
 * constructor reads two strings, two booleans and a drawable from the MyButton1 styleable and
 * prepares three white paints sized from dimension resources. flag and flag1 then pick the onDraw
 * branch, and the labels are read afresh on every draw.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import net.valvizo.Activity.R;

public class MyButton1 extends Button {
	String s ="";
    String s1 ="";
	public Boolean  flag= false;
	public Boolean  flag1= false;
    Typeface font1;
    private Drawable drawable ;
    Bitmap bmp;
    private Paint paint;
    private Paint paint1;
    private Paint paint2;
    public MyButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
        font1 = Typeface.createFromAsset(context.getAssets(), "fonts/samplefont.ttf");
        TypedArray typedarry = context.obtainStyledAttributes(attrs, R.styleable.MyButton1);
        if (typedarry.hasValue(2)) {
        	s = typedarry.getString(2);
        }
        if (typedarry.hasValue(3)) {
        	s1 = typedarry.getString(3);
        }
        if (typedarry.hasValue(4)) {
        	flag = typedarry.getBoolean(4, false);
        }
        if (typedarry.hasValue(0)) {
        	flag1 = typedarry.getBoolean(0, false);
        }
        if (typedarry.hasValue(1)) {
        	drawable = typedarry.getDrawable(1);
        }
        if (drawable != null) {
        	// The flag branch of onDraw reads bmp, so a button with flag set needs the drawable
        	// attribute.
        	bmp = convertDrawable2BitmapSimple(drawable);
        }
        paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.taocan_num));
        
        paint.setTypeface(font1);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);  

        paint1 = new Paint();
        paint1.setTextSize(context.getResources().getDimension(R.dimen.recommend_num));

        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);  

        paint2 = new Paint();
        paint2.setTextSize(context.getResources().getDimension(R.dimen.taocan_danwei));
        paint2.setTypeface(font1);
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);  

        typedarry.recycle();
    }

    // 将Drawable转化为Bitmap  
	public static Bitmap convertDrawable2BitmapSimple(Drawable _drawable)  
	{       
		// Only a BitmapDrawable passes this cast; other Drawable types throw ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) _drawable;       
		return bd.getBitmap();   
	} 


	
    public String setString(){
        return s;}
    public void setString( String s) {
       this.s = s;
    }
    public String setString1() {
        return s1;}
     public void setString1(String s1) {
       this.s1 = s1;
     }
     @Override
     protected void onDraw(Canvas canvas) {
        
        // The bitmap is centered: a 200x100 button with a 48x48 bitmap draws it at (76, 26).
        if(flag)
          { int xpos = (getMeasuredWidth() - bmp.getWidth()) / 2;
        //the y variable is the top of the bitmap location
        int ypos = (getMeasuredHeight() - bmp.getHeight()) / 2;
            if(flag1)
            {
               
                canvas.drawBitmap(bmp, xpos, ypos, null);
              
            }
          else 
          {
           
                int width1;   
            
                width1=(int)   paint1.measureText("4");
                // The text's x is the bitmap's right edge plus a quarter of a digit's width, and
                // its baseline is the bitmap's bottom edge minus a quarter of that width.
                int xpos1 =(getMeasuredWidth() + bmp.getWidth() + width1/2)/2;
                int ypos1 = (getMeasuredHeight()+bmp.getHeight()-width1/2)/2;
                canvas.drawBitmap(bmp, xpos, ypos, null);
                canvas.drawText(""  , xpos1, ypos1, paint1);
             
          }}
           
             else {
                int width;   
                int width1;   
            
                width=(int)   paint.measureText(s);
                width1=(int)   paint.measureText(s1);
                // Both labels are measured with paint and centered as a pair so that s ends where
                // s1 starts: a width of 200, with s 60 wide and s1 40 wide, gives xpos
                // (200-60-20)/2 = 60 and xpos1 (200+60-20)/2 = 120.
                int xpos = (getMeasuredWidth() -width-width1/2)/2;
                int ypos = (getMeasuredHeight()+width1/2)/2;
                canvas.drawText(s, xpos, ypos, paint);
                int xpos1 = (getMeasuredWidth() + width -width1/2)/2;
                int ypos1 = (getMeasuredHeight()+width1/2)/2;
                canvas.drawText(s1, xpos1, ypos1, paint2);
                
             }
       // Shifts the standard drawing done by super.onDraw left by width/4.2 and up by height/2.5.
       canvas.translate(-getMeasuredWidth()/4.2f, -getMeasuredHeight()/2.5f);
       
       
        super.onDraw(canvas);
    }

   
}
