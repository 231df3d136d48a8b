/*
 * Draws a monthly bar chart with two bars per day, usage and saving, taken from a map keyed by day
 * of the month. setTrafficInfo stores the map, parses the "yyyy-MM" month to get its day count,
 * and clears chartWidth. onDraw then has computeScale rebuild the sizes and the vertical scale
 * once, before drawBars lays out a dashed baseline, day labels and both bars for each day. In the
 * current month, today is labelled "今天", and days after today get a label but no bars.
 */
package net.valvizo.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.bean.TrafficInfo;

public class TrafficSavingDtailView extends View {
	/**
	 * Pixels subtracted from the height when computing the vertical scale.
	 */
	private final int margin = 30;
	private Context context;
	private HashMap<Integer, TrafficInfo> trafficMap = null;

	private Paint usePaint, savePaint;
	private float chartWidth, chartHeight;
	private float textSize, barWidth;
	private float labelWidth;
	private Calendar calendar;
	private Date today;
	
	// 距离左面的空隙
		private final int xLeft = getResources().getInteger(R.integer.x_left);
		// 柱子的宽度
		private final int zhuWidth =  getResources().getInteger(R.integer.zhu_width);

		private float lineEndX = 0.0f;
		/**
		 * Stays 0 until a date parses, in which case drawBars draws nothing.
		 */
		private int daysInMonth;
		

	public TrafficSavingDtailView(Context context) {
		super(context);
		this.context = context;
		initPaints(context);
	}

	public TrafficSavingDtailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints(context);
	}

	public TrafficSavingDtailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints(context);
	}
	
	private void initPaints(Context context){
		usePaint = new Paint();
		usePaint.setColor(getResources().getColor(R.color.use_color));
		usePaint.setStyle(Paint.Style.FILL);
		usePaint.setAntiAlias(true);
		
		savePaint = new Paint();
		savePaint.setColor(getResources().getColor(R.color.save_color));
		savePaint.setStyle(Paint.Style.FILL);
		savePaint.setAntiAlias(true);
	}
	
	private double scale = 0;

	/**
	 * chartWidth doubles as a "computed" flag: setTrafficInfo sets it to 0, and the first draw
	 * after that recomputes. The width comes from the display, not this view. A width of 1080
	 * gives barWidth 41.54 and textSize 4.15.
	 */
	private void computeScale(){
		if(chartWidth > 0){
			return;
		}
		
		chartWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		chartHeight = getHeight();
		barWidth = chartWidth / 26;
		textSize = barWidth / 10;
		usePaint.setTextSize(textSize);
		savePaint.setTextSize(textSize);
		
		labelWidth = usePaint.measureText("11");
		today = new Date(System.currentTimeMillis());
		float maxValue = 0;
		if(trafficMap != null){
			for(Map.Entry<Integer,TrafficInfo> entry : trafficMap.entrySet()){
				TrafficInfo info = entry.getValue();
				if(info.Save_Num > maxValue){
					maxValue = info.Save_Num;
				}
				if(info.Use_Num > maxValue){
					maxValue = info.Use_Num;
				}
			}
		}
		// Leaves a quarter of headroom. A maximum of 800 with chartHeight 530 gives (530 - 30) /
		// 1000 = 0.5, so the tallest bar is 400 px. Empty or all-zero data gives 0, and every bar
		// falls back to the minimum.
		scale = maxValue > 0 ? (chartHeight - margin) / (maxValue + maxValue / 4) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		computeScale();
		drawBars(canvas);
	
	}

	private void drawBars(Canvas canvas){
		
		for(int i = 1; i < daysInMonth + 1; i++){
			TrafficInfo info = null;
			if(trafficMap != null && trafficMap.containsKey(i)){
				info = trafficMap.get(i);
			}
			// Each day advances by barWidth + zhuWidth from xLeft. The usage bar and the saving
			// bar are offset by the x_jiange1 and x_jiange2 resources.
			int left = (int) (i *(barWidth + zhuWidth) + xLeft)+getResources().getInteger(R.integer.x_jiange1);
			int hui = (int) (i *(barWidth + zhuWidth) + xLeft)+getResources().getInteger(R.integer.x_jiange2); 

			usePaint.setColor(getResources().getColor(R.color.use_color));
			
			// The date colour replaces use_color at once. The dash effect is for the baseline and
			// is cleared before the bars are drawn.
			usePaint.setColor(getResources().getColor(R.color.date_color));
			float[] points = {4, 4, 4, 4};
			DashPathEffect pathEffect = new DashPathEffect(points, 1);
			usePaint.setAntiAlias(true);
			usePaint.setPathEffect(pathEffect);
			int right = (int) ((daysInMonth+1) *(barWidth + zhuWidth) + xLeft)+getResources().getInteger(R.integer.x_jiange1);
			// The same baseline is redrawn on every pass. When a bar would pass the chart width,
			// the line is extended beyond the last day's position.
			if (left + barWidth + xLeft > chartWidth) {
				lineEndX = right + barWidth + xLeft + 100;
				canvas.drawLine(0, chartHeight - 55, lineEndX, chartHeight - 55, usePaint);
			} else {
				lineEndX = chartWidth;
				canvas.drawLine(0, chartHeight - 55, chartWidth, chartHeight - 55, usePaint);
			}
			
			// Without a parsed month, the loop stops after the first baseline, so no labels or
			// bars are drawn.
			if(calendar == null){
				break;
			}
			
			// Date.getYear counts from 1900, hence the offset before comparing with Calendar.YEAR.
			int month = calendar.get(Calendar.YEAR) == today.getYear() + 1900 ? calendar.get(Calendar.MONTH) : -1;
			// Date.getMonth and Calendar.MONTH are both zero-based. A month from another year is
			// set to -1 so it never matches today.
			if(month == today.getMonth()){

				// Date.getDate is the day of the month, so this matches today's column.
				if(i == today.getDate()){
					savePaint.setColor(getResources().getColor(R.color.date_color));
					savePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
					canvas.drawText("今天", left + (2*barWidth / 3 - labelWidth+25)/2 - savePaint.measureText("今天")/2, chartHeight- 55 + textSize +25, savePaint);
				}else{
					savePaint.setColor(getResources().getColor(R.color.date_color));
					savePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
					canvas.drawText(i + "", left+(2*barWidth / 3 - labelWidth + 25)/2 , chartHeight - 55 + textSize +25, savePaint); // 画日期

				}
				//当前月时，大于当前日子  不画柱形图
				if (i > today.getDate()) {
					continue;
				}
			}else{
				savePaint.setColor(getResources().getColor(R.color.date_color));
				savePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
				canvas.drawText(i + "", left+(2*barWidth / 3 - labelWidth + 25)/2 , chartHeight - 55 + textSize +25, savePaint); // 画日期
			}
			// Bars and value text are drawn solid.
			usePaint.setPathEffect(null);
			
			savePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
			// Missing days get fixed 5 px stubs from chartHeight - 60 to chartHeight - 55,
			// labelled "0B". The first stub uses usePaint, which still carries the date colour set
			// above.
			if(info == null){
				float top = (int) chartHeight;
				savePaint.setColor(getResources().getColor(R.color.line_color));
				canvas.drawRect(left, top - 60, left + barWidth, chartHeight - 55, usePaint);
				if(month == today.getMonth()&& i == today.getDate()){
					savePaint.setColor(getResources().getColor(R.color.use_color));
				}
				canvas.drawText("0B", left + barWidth -  savePaint.measureText("0B"), top- 65, savePaint);// 画象上的数据
				
				float top1 = (int) chartHeight;
				savePaint.setColor(getResources().getColor(R.color.line_color));
				canvas.drawRect(hui, top1 - 60, hui + 2 * barWidth / 3, chartHeight - 55, savePaint);
				if(month == today.getMonth() && i == today.getDate()){
					savePaint.setColor(getResources().getColor(R.color.save_color));
				}
				canvas.drawText("0B", hui, top1- 65, savePaint);// 画象上的数据
				
			}else{
				
				usePaint.setColor(getResources().getColor(R.color.use_color));
				// Bar height is scale times the value, with a floor of 5 px, and everything is
				// lifted 55 px to leave room for the labels. With scale 0.5 and a value of 300,
				// the bar spans chartHeight - 205 to chartHeight - 55.
				float top = (float) (chartHeight - scale * info.Use_Num);
				if (chartHeight - top < 5) {
					top = chartHeight - 5;
				}
				canvas.drawRect(left, top - 55, left + barWidth, chartHeight - 55, usePaint);
				
				String text = info.UseFlow;
				usePaint.setColor(getResources().getColor(R.color.line_color));
				if(month == today.getMonth() && i == today.getDate()){
					usePaint.setColor(getResources().getColor(R.color.use_color));
				}
				usePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
				// The usage text is right-aligned to its bar's right edge, while the saving text
				// below starts at its bar's left edge.
				canvas.drawText(text, left + barWidth -  usePaint.measureText(text), top- 60, usePaint);// 画象上的数据
				
				float top1 = (float) (chartHeight - scale * info.Save_Num);
				if (chartHeight - top1 < 5) {
					top1 = chartHeight - 5;
				}
				savePaint.setColor(getResources().getColor(R.color.save_color));
				// The saving bar is two thirds of barWidth wide.
				canvas.drawRect(hui, top1 - 55, hui + 2 * barWidth / 3, chartHeight - 55, savePaint);
				
				String text1 = info.SaveFlow;
				savePaint.setColor(getResources().getColor(R.color.line_color));
				if(month == today.getMonth() && i == today.getDate()){
					savePaint.setColor(getResources().getColor(R.color.save_color));
				}
				savePaint.setTextSize(getResources().getInteger(R.integer.chart_size));
				canvas.drawText(text1, hui, top1 - 60, savePaint);// 画象上的数据

			}
		}
	}

	/**
	 * On a parse failure, calendar and daysInMonth keep their previous values, including null and
	 * 0 before any success. getActualMaximum gives the month's length, for example 29 for a
	 * leap-year February.
	 */
	public void setTrafficInfo(HashMap<Integer, TrafficInfo> infoMap, String date){
		this.trafficMap = infoMap;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());  
		Date d = null;  
		try {  
		  d = format.parse(date);  
		  calendar = Calendar.getInstance();
		  calendar.setTime(d);
		  daysInMonth = calendar.getActualMaximum(Calendar.DATE);
		  Log.e("sssssssss", "111111111111111111111111111111"+daysInMonth);
		} catch (ParseException e) {  
		  e.printStackTrace();  
		}
		// Forces computeScale to rescale for the new map. Nothing here requests a redraw.
		chartWidth = 0;
	}
	
}
