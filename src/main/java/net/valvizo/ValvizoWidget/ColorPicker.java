/*
 * Draws a circular percentage dial. A handle is dragged around a ring, and its angle becomes the
 * share of a clockwise turn from the top, shown as a percentage label and a matching arc.
 * onMeasure sets the center offset and ring radius that both onDraw and onTouchEvent use, and
 * onDraw moves the origin to the view center. Dragging reports that fraction to the listener,
 * releasing writes the angle and percentage to the application preferences, and initAttributes
 * reads the angle back when the view is next created. A separate path maps colors to angles
 * through the sweep table and pushes the current color to any attached bars.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.valvizo.Activity.AppStyleables;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

/**
 * 颜色选择器
 *
 */
public class ColorPicker extends View {
	/**
	 * Stops for the ring shader and for the angle/color conversions; angleToColor splits a turn
	 * into length-1 equal segments, so seven entries give six 60-degree segments.
	 */
	private static final int[] sweepColors = new int[] {
		0xFF3170AC,	//蓝色
		0xFF3170AC,	//蓝色
		0xFF3170AC,	//蓝色
		0xFF3170AC,	//蓝色
		0xFF3170AC,	//蓝色
		0xFF3170AC,	//蓝色
		0xFF3170AC
	};

	/**
	 * Used for the background bitmap, the arc and the handle; onDraw switches it to FILL for the
	 * handle and back to STROKE so the next frame's arc stays an outline.
	 */
	private Paint arcPaint;		// Arc绘图操作类
	/**
	 * Square around the origin with half-side wheelRadius, set in onMeasure; the background is
	 * scaled into it and arcRect is inset from it.
	 */
	private RectF outerRect = new RectF();	// 颜色盘边界坐标

	private Paint centerPaint;	// 用于引入颜色背景的中心圆背景绘图操作类
	private int oldCenterColor;	// 用于存放中心圆颜色
	/**
	 * Set by an ACTION_DOWN near the handle and cleared on ACTION_UP; ACTION_MOVE changes the
	 * angle only while it is true.
	 */
	private boolean touching = false;	// 判断是否按下了当前View

	//将Draw前需要的一些变量都在构造函数中生成，避免在OnDraw中生成
	private int strokeWidth;
	private int wheelRadius, baseWheelRadius;
	private int centerRadius, baseCenterRadius;
	private int centerHaloRadius, baseCenterHaloRadius;
	private int pointerHaloRadius;
	private float offset;
	private RectF centerRect = new RectF();

	//当前选择的颜色
	private int currentColor;
	//颜色改变监听器
	private OnColorChangedListener onColorChangedListener;
	//当前触摸点的角度
	private float angle;
	//const--> 缓存临时的HSV数据，优化内存空间
	private float[] hsvBuffer = new float[3];

	//图片大小
	private int imageSize = getResources().getInteger(R.integer.img_size);
	//绘图圆环背景
	private Bitmap background;
	//饼图的弧形
	private RectF arcRect;
	//用于显示文字的画笔
	private Paint textPaint;

	//当前触摸点的圆点半径
	private int thumbRadius;

	//SV bar:下方可以调整饱和度和明亮度的bar
	private SVBar svBar = null;
	//OpacityBar：下方右侧透明度bar
	private OpacityBar opacityBar = null;
	//SaturationBar：用于单独显示和调整饱和度的bar
	private SaturationBar saturationBar = null;
	//ValueBar：用于单独显示和调整明亮度的bar
	private ValueBar valueBar = null;

	public ColorPicker(Context context){
		super(context);
		initAttributes(null, 0);
	}

	public ColorPicker(Context context, AttributeSet attrs){
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	/**
	 * Receives the handle position as a fraction of a clockwise turn from the top, from 0 up to
	 * but not including 1; the handle at the right gives 0.25.
	 */
	public interface OnColorChangedListener{
		void onColorChanged(float progress);
	}

	/**
	 * 设置颜色改变监听器
	 * @param onColorChangedListener
	 */
	public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener){
		this.onColorChangedListener = onColorChangedListener;
	}


	/**
	 * 获取颜色改变监听器
	 * @return
	 */
	public OnColorChangedListener getOnColorChangedListener(){
		return this.onColorChangedListener;
	}

	/**
	 * 用于初始化所有的变量
	 * 1.利用getContext().obtainStyledAttributes获得自定义属性。
	 * 2.获得默认尺寸数据。getDimensionPixelSize方法获得的数据值为像素值
	 * 3.回收obtainStyledAttributes生成的TypedArray资源
	 * 4.设置当前触摸到的角度
	 * 5.利用SweepGradient生成梯度扫描效果
	 * 6.用于绘制圆环的画笔
	 * 7.利用当前角度生成颜色
	 * 8.文字的画笔，并读取保存的角度
	 * @param attrs
	 * @param defStyle
	 */
	private void initAttributes(AttributeSet attrs, int defStyle){
		//1.第一步
		final TypedArray array = getContext().obtainStyledAttributes(attrs, AppStyleables.ChartStyleables.ColorPicker, defStyle, 0);

		//2.第二步
		final Resources res = getContext().getResources();
		thumbRadius = array.getDimensionPixelSize(6, res.getDimensionPixelSize(R.dimen.start_slide_width));
		strokeWidth = array.getDimensionPixelSize(1, res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
		wheelRadius = array.getDimensionPixelSize(0, res.getDimensionPixelSize(R.dimen.color_wheel_radius));
		baseWheelRadius = wheelRadius;
		centerRadius = array.getDimensionPixelSize(2, res.getDimensionPixelSize(R.dimen.color_center_radius));
		baseCenterRadius = centerRadius;
		centerHaloRadius = array.getDimensionPixelSize(3, res.getDimensionPixelSize(R.dimen.color_center_halo_radius));
		baseCenterHaloRadius = centerHaloRadius;
		pointerHaloRadius = array.getDimensionPixelSize(5, res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));
		//3.第三步
		array.recycle();

		//4.第四步
		angle = (float) -(Math.PI / 2);

		//5.第五步
		//SweepGradient::线性扫描效果,构造函数为：(float cx(梯度扫描的圆心x轴坐标),float cy(梯度扫描的圆心y轴坐标),int[] colors(颜色数组),float[] positions(每个颜色结束点的百分比,值的范围：0-1f),
		SweepGradient s = new SweepGradient(0, 0, sweepColors, null);

		//6.第六步
		//生成抗锯齿的画笔
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//设置画笔效果为梯度扫描效果
		arcPaint.setShader(s);
		//画笔样式为：Stroke style。该样式指定了当前画笔无法画圆中的内容，只能画圆弧和途中所有的线条。
		arcPaint.setStyle(Paint.Style.STROKE);
		//设置画笔的大小
		arcPaint.setStrokeWidth(strokeWidth);

		//7.第七步
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(angleToColor(angle));

		//8.第八步
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//利用RGB直接获得指定颜色
		textPaint.setColor(0xff000000);
		textPaint.setTextSize(getResources().getInteger(R.integer.tip_percentsize));
		
		// Angles this class stores lie between -π and π, so the default -10 means no saved value
		// and the top position set above stays.
		final float ang= MainApplication.preferences.getFloat("tip_angel",-10);
		if(ang>-10)
		{
			angle= ang;
		}
	}


	/**
	 * 绘制当前控件
	 * 在第一次画时，会创建背景Bitmap和饼图的弧形区域。
	 * 然后通过translate移动坐标，绘制背景、百分比文字、弧形和当前圆点。
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap and arcRect are created on the first draw only, so arcRect keeps the inset of
		// outerRect as it was at that moment; a radius of 180 with imageSize 20 gives an arc
		// radius of 160.
		if(background == null)
			background = BitmapFactory.decodeResource(getResources(), R.drawable.traffictip_bg);
		if(arcRect ==null)
			arcRect = new RectF(
					outerRect.left + imageSize,
					outerRect.top+ imageSize,
					outerRect.right- imageSize,
					outerRect.bottom - imageSize);
		//利用translate使坐标原点移动到画面的中央
		canvas.translate(offset, offset);

		canvas.drawBitmap(background, null, outerRect, arcPaint);

		// Converts radians (0 at the right, growing clockwise on screen) into degrees clockwise
		// from the top: negatives gain 360, then 270 and above lose 270 and the rest gain 90, so
		// -90 becomes 270 then 0, and 0 becomes 90.
		float inangle=(float) Math.toDegrees(angle);
		if(inangle<0)
			inangle=360+inangle;
		if(inangle>=270)
			inangle=inangle-270;
		else
			inangle=inangle+90;
		// Truncates: 90 degrees gives 25, 359 degrees gives 99.
		int tipPercent=(int) (100*inangle/360);
		
		// Measured before the size is set below, so this relies on the size being left at
		// tip_percentsize by initAttributes or by the end of the previous draw.
		float leng = textPaint.measureText(tipPercent+"%");
		textPaint.setColor(this.getResources().getColor(R.color.save_title_bgdefault));
		textPaint.setTextSize(getResources().getInteger(R.integer.tip_percentsize));
		// Metrics at the percentage size; -fm.top is positive, so the label's baseline sits that
		// far below the percentage baseline at the center.
		Paint.FontMetrics fm = textPaint.getFontMetrics(); 
		canvas.drawText(tipPercent+"%", -leng/2, 0, textPaint);
		textPaint.setTextSize(getResources().getInteger(R.integer.tip_below_percentsize));
		textPaint.setColor(this.getResources().getColor(R.color.tip_colors));
		leng = textPaint.measureText(this.getResources().getString(R.string.remain_tip));
		canvas.drawText(this.getResources().getString(R.string.remain_tip), -leng/2, -fm.top, textPaint);
		textPaint.setTextSize(getResources().getInteger(R.integer.tip_percentsize));
		
		// Starts at the top and sweeps clockwise by the same degrees the percentage uses, so arc
		// length and number agree.
		canvas.drawArc(arcRect, -90f, inangle, false, arcPaint);
		// Subtracting the imageSize vector from the wheelRadius vector puts the handle at radius
		// wheelRadius - imageSize, on the same circle as arcRect.
		float[] pointerPosition = angleToWheelPoint(angle);
		float[] centerPoint = angleToCenterPoint(angle);

		//当前选择色圆点填充实显
		arcPaint.setStyle(Paint.Style.FILL);
		//pointerPosition为圆环上落点的坐标，centerPoint为按图片大小换算的偏移
		canvas.drawCircle(pointerPosition[0]-centerPoint[0], pointerPosition[1]-centerPoint[1], thumbRadius, arcPaint);
		//绘制的彩色线条为空心
		arcPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 测量控件大小，宽高取两者中较小的值，
	 * 并据此计算中心点、圆环半径和中心圆半径。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int intrinsicSize = 2 * (baseWheelRadius + pointerHaloRadius);
		// AT_MOST caps each side at the preferred size, EXACTLY keeps the given size and any other
		// mode takes the preferred size; the smaller side then makes the view square.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		//Measure Width
		if(widthMode == MeasureSpec.AT_MOST)
			widthSize = Math.min(intrinsicSize, widthSize);
		else if(widthMode != MeasureSpec.EXACTLY)
			widthSize = intrinsicSize;

		//Measure Height
		if (heightMode == MeasureSpec.AT_MOST)
			heightSize = Math.min(intrinsicSize, heightSize);
		else if (heightMode != MeasureSpec.EXACTLY)
			heightSize = intrinsicSize;

		int min = Math.min(widthSize, heightSize);

		setMeasuredDimension(min, min);

		//获得当前绘画区域的中心点
		offset = min*0.5f;
		// Leaves room for the stroke and half the halo: a 400-pixel side, 10-pixel stroke and
		// 20-pixel halo give 200 - 10 - 10 = 180.
		wheelRadius = min/2 - strokeWidth - (pointerHaloRadius/2);
		outerRect.set(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);

		//初始化比率
		centerRadius = (int) (baseCenterRadius * ((float) wheelRadius / (float) baseWheelRadius));
		centerHaloRadius = (int) (baseCenterHaloRadius * ((float) wheelRadius / (float) baseWheelRadius));
		centerRect.set(-centerRadius, -centerRadius, centerRadius, centerRadius);
	}

	/**
	 * 根据颜色变化的进度，设置某个ARGB单项颜色值
	 * @param start
	 * @param end
	 * @param percent
	 * @return
	 */
	private int interpolate(int start, int end, float percent){
		return start + Math.round(percent * (end-start));
	}

	/**
	 * 根据旋转角度获得对应的颜色，同时记录为当前颜色。
	 * 在颜色数组中按比例对a/r/g/b各分量插值。
  	 * @param angle
  	 * @return
  	 */
  	private int angleToColor(float angle){
  	// Fraction of a turn with negatives folded into 0..1, so -π/2 becomes 0.75; the exact ends
  	// return a stop directly, which keeps i+1 inside the table.
  	float unit = (float) (angle / (2 * Math.PI));
  	if(unit < 0)
    		unit += 1;
  	if(unit <= 0){
    		currentColor = sweepColors[0];
    		return sweepColors[0];
  	}
  	if(unit >= 1){
      currentColor=sweepColors[sweepColors.length - 1];
    		return sweepColors[sweepColors.length - 1];
  	}
  	// With seven stops a unit of 0.75 gives p = 4.5, so i = 4 and each channel is blended halfway
  	// from stop 4 to stop 5.
  	float p = unit * (sweepColors.length - 1);
  	int i = (int)p;
  	p -= i;
  	// now p is just the fractional part [0...1) and i is the index
  	int c0 = sweepColors[i];
  	int c1 = sweepColors[i+1];
  	int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
  	int r = interpolate(Color.red(c0), Color.red(c1), p);
  	int g = interpolate(Color.green(c0), Color.green(c1), p);
  	int b = interpolate(Color.blue(c0), Color.blue(c1), p);
      // Also records the result in currentColor, which setColor and the add*Bar methods pass on to
      // the bars.
      currentColor=Color.argb(a, r, g, b);
  	return Color.argb(a, r, g, b);
  	}


  	/**
    * 设置颜色
    * @param color
    */
   	public void setColor(int color){
     // angleToColor must run before the bars are updated because it refreshes currentColor, which
     // they receive.
     angle = colorToAngle(color);
     centerPaint.setColor(angleToColor(angle));
     if(opacityBar != null){
       opacityBar.setColor(currentColor);
       opacityBar.setOpacity(Color.alpha(color));
     }
     if(svBar != null){
       // colorToAngle reused hsvBuffer as scratch space, so each branch converts the input again
       // before reading it; the SVBar gets saturation when it is the smaller component, otherwise
       // value.
       Color.colorToHSV(color, hsvBuffer);
       svBar.setColor(currentColor);
       if(hsvBuffer[1] < hsvBuffer[2])
         svBar.setSaturation(hsvBuffer[1]);
       else 
         svBar.setValue(hsvBuffer[2]);
     }
     if(saturationBar != null){ 
       Color.colorToHSV(color, hsvBuffer);
       saturationBar.setColor(currentColor);
       saturationBar.setSaturation(hsvBuffer[1]);
     }
     if(valueBar != null){
       Color.colorToHSV(color, hsvBuffer);
       valueBar.setColor(currentColor);
       valueBar.setValue(hsvBuffer[2]);
     }
     invalidate();
   }

   /**
    * 根据颜色获得对应的角度
    * @param color
    * @return
    */
   private float colorToAngle(int color){
     // Returns the hue at full saturation and value, a mask for its one varying channel and that
     // channel's shift.
     int[] colors = gradientForColor(color);
     int gradientColor = colors[0];
     int mask = colors[1];
     int shift = colors[2];

     // Clearing the varying channel leaves only 0 and 255 channels, which is matched against the
     // stops to find the hue's segment.
     int base = gradientColor & ~mask;

     // The last stop never starts a segment, so the loop ends one early; no match returns 0.
     for(int i = 0; i < sweepColors.length - 1; ++i){
      if(sweepColors[i] == base){
        // now is it ascending or descending to the next color?
        int next = sweepColors[i+1];
        // Varying channel scaled to 0..1; a value of 51 gives 0.2.
        double frac = (double) ((gradientColor >> shift) & 0xFF) / (double)0xFF;
        double position;
        // If the next stop differs in the varying channel, the hue sits between i and i+1;
        // otherwise it sits between the previous stop and i, with index 0 wrapping to the last
        // stop.
        if((next & mask) != (mask & base)){
          if(next < base)
            position = (i + 1) - frac;
          else
            position = i + frac;
        } else {
          int index = i;
          if(index == 0)
            index = sweepColors.length - 1;
          if(sweepColors[index - 1] < base)
            position = (index - 1) + frac;
          else
            position = index - frac;
        }

         float angle;
         // Positions map to equal slices of a turn; values above π move down by 2π to match the
         // atan2 range.
         angle = (float) (position * 2 * Math.PI / (sweepColors.length - 1));
          if(angle > Math.PI){
            angle = (float) (angle - 2 * Math.PI);
          }
          return angle;
        }
  }
      return 0;
    }

    /**
    * 将颜色转为饱和度和明亮度都为最大的颜色，
    * 返回该颜色、其中变化分量的掩码以及该分量的位移
    * @param c
    * @return
    */
    private int[] gradientForColor(int c){
      // With saturation and value at 1, one channel is 255, one is 0 and the third carries the
      // hue.
      Color.colorToHSV(c, hsvBuffer); 
      hsvBuffer[1] = 1f;
      hsvBuffer[2] = 1f;
      c = Color.HSVToColor(hsvBuffer);
      int r = Color.red(c);
      int g = Color.green(c);
      int b = Color.blue(c);
      int maskR, maskG, maskB, shift;
      // Each branch pins the smallest channel to 0 and the largest to 255 and masks the remaining
      // one; the shift is its bit offset: 16 red, 8 green, 0 blue.
      if(r <= g && r <= b) 
       if(g > b){
        shift = 0;
        r = 0;
        g = 255;
        maskR = 0;
        maskG = 0;
        maskB = 255;
      } else {
        shift = 8;
        r = 0;
        b = 255;
        maskR = 0;
        maskG = 255;
        maskB = 0;
      }
      else if(g <= r && g <= b) 
        if(r > b){
          shift = 0;
          r = 255;
          g = 0;
          maskR = 0;
          maskG = 0;
          maskB = 255;
        } else {
          shift = 16;
          g = 0;
          b = 255;
          maskR = 255;
          maskG = 0;
          maskB = 0;
        }
        else if(r > g){
          shift = 8;
          r = 255;
          b = 0;
          maskR = 0;
          maskG = 255;
          maskB = 0;
        }else {
          shift = 16;
          g = 255;
          b = 0;
          maskR = 255;
          maskG = 0;
          maskB = 0;
        }
        return new int[]{Color.argb(255, r, g, b), Color.argb(0, maskR, maskG, maskB), shift};
      }

      /**
      * 由于该colorPicker是直接使用Touch事件来控制的，所以需要重写该方法
      * 利用Android MotionEvent::getAction()获取事件点的类型，由于滚动条的控制，我们只需要获得：
      * 利用getAction()从0-->开始滚动，1-->滚动结束，2-->滚动中来处理滚动过程
      */
      @Override
      public boolean onTouchEvent(MotionEvent event) {
       float offset=ColorPicker.this.offset;
      	float x = event.getX() - offset;
      	float y = event.getY() - offset;

      //根据用户的不同触摸动作设置不同的操作。ACTION_DOWN表示刚开始触摸按下，ACTION_UP表示触摸结束离手，ACTION_MOVE表示移动滑动中的操作
      switch(event.getAction()){
        case MotionEvent.ACTION_DOWN://刚刚开始触摸
          float[] pointerPosition = angleToWheelPoint(angle);

          // Grabbing the handle means pressing within ±pointerHaloRadius on both axes of its point
          // on the wheelRadius circle, with x and y already relative to the center.
          if(x >= (pointerPosition[0] - pointerHaloRadius) && (x <= pointerPosition[0] + pointerHaloRadius) && (y >= pointerPosition [1] - pointerHaloRadius) && (y <= pointerPosition[1] + pointerHaloRadius)){
            touching = true;
            invalidate();//重绘制
          }

          if((x >= -centerRadius) && (x <= centerRadius) && (y >= -centerRadius) && (y <= centerRadius)){
            setColor(getOldCenterColor());
            invalidate();
          }
          break;
        case MotionEvent.ACTION_UP://触摸结束离去
        // Every release clears the flag and, dragged or not, saves the angle under "tip_angel",
        // the percentage string under "tip_percent" and 0 under "trafficMonthNotification", each
        // with its own commit.
        touching=false;
        SharedPreferences.Editor ed=MainApplication.preferences.edit();
    		ed.putFloat("tip_angel", angle);
    		ed.commit();
        
			// Same degree conversion as onDraw, so the saved string matches the shown one, such as
			// "25%".
			float inangle=(float) Math.toDegrees(angle);
			if(inangle<0)
				inangle=360+inangle;
			if(inangle>=270)
				inangle=inangle-270;
			else
				inangle=inangle+90;
			final int tipPercent=(int) (100*inangle/360);
			SharedPreferences.Editor edp=MainApplication.preferences.edit();
			edp.putString("tip_percent", tipPercent+"%");
			edp.commit();
			SharedPreferences.Editor ede=MainApplication.preferences.edit();
			ede.putInt("trafficMonthNotification", 0);
			ede.commit();
			invalidate();
        break;
        case MotionEvent.ACTION_MOVE://滚动过程，设置角度
          if(this.touching){
          //根据两点计算反正切，从而获得移动的角度
            angle = (float) Math.atan2(y, x);
            setNewCenterColor(angle);
            invalidate();
          }
          break;
        }
        return true;
      }
      
      /**
      * 根据角度计算圆环上落点的坐标
      * @param angle:表示落点当前的角度
      * @return
      */
      private float[] angleToWheelPoint(float angle){
       return new float[] {
        (float)(wheelRadius * Math.cos(angle)),
        (float)(wheelRadius *  Math.sin(angle))
        };
      }

      
      /**
      * 根据角度计算按图片大小换算的坐标偏移
      * @param angle:表示落点当前的角度
      * @return
      */
      private float[] angleToCenterPoint(float angle){
       return new float[] {
        (float)(imageSize * Math.cos(angle)),
        (float)(imageSize *  Math.sin(angle))
        };
     }
     /**
     * 添加各种bar(包括SVBar、OpacityBar、SaturationBar和ValueBar)
     * @param bar
     */
     public void addSVBar(SVBar bar){
      // Each add method links the bar back to this picker, seeds it with currentColor and replaces
      // any earlier bar of that kind.
      svBar = bar;
      svBar.setColorPicker(this);
      svBar.setColor(currentColor);
    }
    public void addOpacityBar(OpacityBar bar){
      opacityBar = bar;
      opacityBar.setColorPicker(this);
      opacityBar.setColor(currentColor);
    }
    public void addSaturationBar(SaturationBar bar){
     saturationBar = bar;
     saturationBar.setColorPicker(this);
     saturationBar.setColor(currentColor);
   }
   public void addValueBar(ValueBar bar){
    valueBar = bar;
    valueBar.setColorPicker(this);
    valueBar.setColor(currentColor);
  }

    /**
     * 将当前角度换算成比例并通知监听器
     * @param newAngle angle
     */
    public void setNewCenterColor(float newAngle){
        // Without a listener only a redraw happens; the value sent is onDraw's degree conversion
        // divided by 360, so the top gives 0 and the bottom 0.5.
        if (onColorChangedListener!= null) {
        float inangle=(float) Math.toDegrees(angle);
			if(inangle<0)
				inangle=360+inangle;
			if(inangle>=270)
				inangle=inangle-270;
			else
				inangle=inangle+90;
        float color;
		color = inangle/360;
		onColorChangedListener.onColorChanged(color);
        }

        invalidate();
    }

    /**
     * 设置旧的颜色
     * @param color
     */
    public void setOldCenterColor(int color){
    	oldCenterColor = color;
    	invalidate();
    }



    /**
     * 获得旧的颜色值
     * @return
     */
    public int getOldCenterColor(){
    	return oldCenterColor;
    }

    /**
     * 改变OpacityBar的颜色
     * @param color
     */
    public void changeOpacityBarColor(int color){
    	if(opacityBar != null){
    		opacityBar.setColor(color);
    	}
    }

    /**
     * 改变SaturationBar的颜色
     * @param color
     */
    public void changeSaturationBarColor(int color){
    	if(saturationBar != null){
	    	saturationBar.setColor(color);
    	}
    }

    /**
     * 改变ValueBar的颜色
     * @param color
     */
    public void changeValueBarColor(int color){
    	if(valueBar != null){
    		valueBar.setColor(color);
    	}
    }

    /**
     * 当横竖屏切换时保存angle和oldCenterColor
     */
    @Override
    protected Parcelable onSaveInstanceState(){
     Parcelable parcelable = super.onSaveInstanceState();
     Bundle bundle = new Bundle();
     bundle.putParcelable("parent", parcelable);
     bundle.putFloat("angle", angle);
     bundle.putInt("color", oldCenterColor);
     return bundle;
   }

    /**
    * 当横竖屏切换时用于获得 angle和oldCenterColor
    * @param savedInstanceState
    */
    @Override
    protected void onRestoreInstanceState(Parcelable savedInstanceState) {
       // The cast expects the Bundle built by onSaveInstanceState; the center color is then
       // recomputed from the restored angle.
       Bundle bundle = (Bundle) savedInstanceState;
       super.onRestoreInstanceState(bundle.getParcelable("parent"));
       angle = bundle.getFloat("angle");
       setOldCenterColor(bundle.getInt("color"));
       centerPaint.setColor(angleToColor(angle));
    }
  }
