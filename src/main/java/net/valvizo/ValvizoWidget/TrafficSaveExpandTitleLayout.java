/*
 * A RelativeLayout plugin view that, on its first layout pass, labels five buttons with the months
 * from four months ago up to the current month and gives each button its own click listener. The
 * host controller arrives through setVariable, and both key and touch handling call it, so it has
 * to be set before input reaches this view. The back key clears the controller's view. Any other
 * touch on the layout sends callback "6" with the current month and then clears the view.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;

public class TrafficSaveExpandTitleLayout extends RelativeLayout implements ActivityPlugin {
	/**
	 * onLayout runs on every layout pass, so this flag limits the button lookup and setup to the
	 * first pass.
	 */
	private boolean firstLayout = true;
	private Context context;
	ActivityControllerHost controller;
	Button button4MonthsAgo;
	Button button3MonthsAgo;
	Button button2MonthsAgo;
	Button button1MonthAgo;
	Button currentMonthButton;
	
	public TrafficSaveExpandTitleLayout(Context context) {
		super(context);
		this.context = context;
	}

	public TrafficSaveExpandTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstLayout) {
			firstLayout = false;
			new ActivityLoader(context, null);
			this.button4MonthsAgo = (Button) this.findViewById(R.id.btn1);
			this.button3MonthsAgo = (Button) this.findViewById(R.id.btn2);
			this.button2MonthsAgo = (Button) this.findViewById(R.id.btn3);
			this.button1MonthAgo = (Button) this.findViewById(R.id.btn4);
			this.currentMonthButton = (Button) this.findViewById(R.id.btn5);
			// "yyyy-MM" zero-pads the month, so the buttons show labels such as "2024-03"; going
			// back across January rolls the year, so the label for -4 taken in February is October
			// of the previous year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
			Date date = this.getDateBefore(-4);
			this.button4MonthsAgo.setText(dateFormat.format(date));
			date = this.getDateBefore(-3);
			this.button3MonthsAgo.setText(dateFormat.format(date));
			date = this.getDateBefore(-2);
			this.button2MonthsAgo.setText(dateFormat.format(date));
			date = this.getDateBefore(-1);
			this.button1MonthAgo.setText(dateFormat.format(date));
			date = this.getDateBefore(0);
			this.currentMonthButton.setText(dateFormat.format(date));
			this.button4MonthsAgo.setOnClickListener(new Month4ClickListener(this));
			this.button3MonthsAgo.setOnClickListener(new Month3ClickListener(this));
			this.button2MonthsAgo.setOnClickListener(new Month2ClickListener(this));
			this.button1MonthAgo.setOnClickListener(new Month1ClickListener(this));
			this.currentMonthButton.setOnClickListener(new CurrentMonthClickListener(this));
		}
	}

	/**
	 * Shifts today's date by addMonth months, where a negative value moves back. Calendar.add
	 * rolls the year and clamps the day to the target month's length, so going back one month from
	 * the 31st of a month that follows a 30-day month gives the 30th.
	 */
	public Date getDateBefore(int addMonth){
		Calendar calendar = Calendar.getInstance();
		Date d = new Date(System.currentTimeMillis());
		calendar.setTime(d);
		calendar.add(Calendar.MONTH, addMonth);
		d = calendar.getTime();
		return d;
	}

	@Override
	public void setVariable(Context annoContext,
			ActivityControllerHost controller, RelativeLayout topLevelLayoutView, Object... variables) {
		this.controller = controller;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches clear the controller's view, so the back key clears it whatever the child
		// count is.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (this.controller.getChildCount() > 0) {
				this.controller.ClearView();
			}else{
				this.controller.ClearView();
			}
		}
		// Returning true consumes every key, not only back.
		return true;
	}

	@Override
	public void clearData() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// "yyyy-M" does not pad the month, so March is sent as "3" instead of the "03" shown on
		// the button labels.
		this.controller.ExeCallback("6", new SimpleDateFormat("yyyy-M").format(this.getDateBefore(0)));
		this.controller.ClearView();
		return true;
	}
}
