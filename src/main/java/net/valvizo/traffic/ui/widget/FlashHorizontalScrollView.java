/*
 * Scrolls a wide chart strip sideways, one column per day of a chosen month, each column a
 * twenty-fourth of the screen plus a resource gap. Line_lenght holds the strip's total width.
 * SetPostion recomputes it for a "yyyy-MM" month and must run before the first layout, because
 * onLayout reads the Calendar it sets. On that first layout the single child is widened to fit,
 * and an animation scrolls toward today's column when the shown month is the current one.
 */
package net.valvizo.traffic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.valvizo.Activity.R;

public class FlashHorizontalScrollView extends HorizontalScrollView {

	private View child;
	private int screenW;
	private float CashW; 
	private Calendar cal;

	private final int CashJ = getResources().getInteger(R.integer.zhu_width);

	private int Line_lenght;
	private final int Start_Offset = getResources().getInteger(R.integer.x_left);

	public FlashHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW  = wm.getDefaultDisplay().getWidth();

		// Integer division happens before the float conversion, so a 1000-pixel screen gives 41,
		// not 41.67.
		CashW = screenW / 24;

		// Until SetPostion runs, the strip is sized for 32 columns.
		Line_lenght = (int) (CashW * 32 + CashJ * 32 + Start_Offset)
				+ getResources().getInteger(R.integer.x_jiange1);
	}

	public FlashHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW  = wm.getDefaultDisplay().getWidth();

		CashW = screenW / 24;

		Line_lenght = (int) (CashW * 32 + CashJ * 32 + Start_Offset)
				+ getResources().getInteger(R.integer.x_jiange1);
	}


	public FlashHorizontalScrollView(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		screenW  = wm.getDefaultDisplay().getWidth();
		
		CashW = screenW / 24;

		Line_lenght = (int) (CashW * 32 + CashJ * 32 + Start_Offset)
				+ getResources().getInteger(R.integer.x_jiange1);
	}

	public void SetPostion(String date) {
		//定义时间样式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

		//解析传入的年月并得到对应的Calendar
		try {
			Date dates = sdf.parse(date);
			cal = Calendar.getInstance();
			cal.setTime(dates);

			int MonthLengh = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			// One more column than days: a 30-day month with 45-pixel columns gives 31 × (45 +
			// CashJ) plus both offsets.
			Line_lenght = (int) (CashW * (MonthLengh + 1) + CashJ
					* (MonthLengh + 1) + Start_Offset)
					+ getResources().getInteger(R.integer.x_jiange1);
			// Before the first layout the child is still null, and onLayout sizes it from the new
			// width instead.
			if (child != null) {
				child.layout(0, 0, (int) (Line_lenght + CashW + Start_Offset),
						child.getMeasuredHeight());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The null check makes this block run only on the first layout pass.
		if (child == null) {
			child = getChildAt(0);
			child.layout(0, 0, (int) (Line_lenght + CashW + Start_Offset),
					child.getMeasuredHeight());

			final Date curDate = new Date(System.currentTimeMillis());
			final int cMonth = cal.get(Calendar.MONTH);
			ValviZoValueAnitmation fanimation = new ValviZoValueAnitmation(
					new ValviZoValueAnitmation.AnimationCallBack() {

						@Override
						public void ExeCallBack(float interpolatedTime) {
							// Only the month fields are compared; otherwise the callback just
							// invalidates without scrolling.
							if (cMonth == curDate.getMonth()) {
								// Left edge of today's column, found the same way as Line_lenght
								// but with today's day of month as the column count.
								float CurrentLine_lenght = (int) (CashW
										* curDate.getDate() + CashJ
										* curDate.getDate() + Start_Offset)
										+ getResources().getInteger(
												R.integer.x_jiange1);
								// Scrolling by this much puts today's column at the screen centre.
								int move_lenght = (int) (CurrentLine_lenght - screenW / 2);
								// If centring would run past the strip's end, the target becomes
								// the last full screen, Line_lenght - screenW.
								if (screenW / 2 + CurrentLine_lenght > Line_lenght) {
									// Scaling by interpolatedTime moves the scroll gradually from
									// 0 to the target over the animation.
									scrollTo(
											(int) ((Line_lenght - screenW) * interpolatedTime),
											0);
								} else {
									if (move_lenght > 0) {
										scrollTo(
												(int) (move_lenght * interpolatedTime),
												0);
									}
								}
							}
							postInvalidate();

						}

					});

			fanimation.setDuration(1500);
			fanimation.setStartOffset(500);
			startAnimation(fanimation);
		}
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
