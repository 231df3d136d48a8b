/*
 * Draws an ImageButton as three layers: a default background, a centred icon, and a band of a
 * pressed background covering the top pressedHeight pixels. The icon and the band height come
 * either from styled attributes at inflation or from SetCount. onDestroyBitMap recycles and nulls
 * all three bitmaps, and onDraw uses all three without checks.
 */
package net.valvizo.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import net.valvizo.Activity.R;
import net.valvizo.Activity.AppStyleables;

public class PersonalView extends ImageButton{
	private Paint paint;
	private Bitmap defaultBitmap, pressedBitmap, iconBitmap;
	/**
	 * Height in pixels, from the top, of the pressed bitmap that is drawn; 0 shows none of it.
	 */
	private int pressedHeight = 0;
	
	public PersonalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();

		
		// Attributes are read by index, and index 0 must hold a BitmapDrawable for the cast to
		// work. The array is recycled once both values are read.
		TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.ChartStyleables.PersonalSet);

		// 0: 图标, 1: 按下部分的高度
		if(array.hasValue(0)){
			iconBitmap = ((BitmapDrawable)array.getDrawable(0)).getBitmap();
		}
		if(array.hasValue(1)){
			pressedHeight = array.getInt(1, 0);
		}
		array.recycle();
		
	}

	public PersonalView(Context context) {
		super(context);
		initResources();
	}
	
	/**
	 * Nothing here requests a redraw, so the new height and icon show on the next draw.
	 */
	public void SetCount(int count, Bitmap bitmap){
		this.pressedHeight = count;
		this.iconBitmap = bitmap;
	}
	
	private void initResources(){
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.levelbg_default);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.levelbg_pressed);
		paint = new Paint();
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
	}

	/**
	 * Each field is nulled after recycling, so calling this a second time skips bitmaps already
	 * freed.
	 */
	public void onDestroyBitMap() {
		if(defaultBitmap != null){
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		if(pressedBitmap != null){
			pressedBitmap.recycle();
			pressedBitmap = null;
		}
		if(iconBitmap != null){
			iconBitmap.recycle();
			iconBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Source and destination rects are equal, so this copies the bitmap's top-left region at
		// 1:1 without scaling. A 300x120 view shows bitmap pixels 0 to 300 by 0 to 120.
		canvas.drawBitmap(defaultBitmap, new Rect(0, 0, getWidth(), getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
		// Centres the icon with integer division: a 100-pixel-wide view and a 41-pixel icon give x
		// = 29.
		canvas.drawBitmap(iconBitmap, (getWidth() - iconBitmap.getWidth()) / 2, (getHeight() - iconBitmap.getHeight()) / 2, paint);
		// Drawn last, so the pressed band covers the top of the icon.
		canvas.drawBitmap(pressedBitmap,
				new Rect(0, 0, getWidth(), pressedHeight),
				new Rect(0, 0, getWidth(), pressedHeight), 
				paint);


	}

}
