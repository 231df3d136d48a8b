/*
 * Shows a list of day numbers 1 to 31 and records the one picked. On the first layout pass it
 * fills monthList, binds MonthAdapter and wires the buttons. Choosing a row saves the day with the
 * current time through MainApplication.setTrafficInfo, hands the day string to controller callback
 * "3" and closes the view. Cancel, the back key and touches reaching the outer view also close it,
 * so setVariable must supply the controller before any input arrives.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.app.MainApplication;
import net.valvizo.util.Utils;

/**
 * 套餐的选择月份的窗口
 */
public class TaoCanJiaoZhunSelectMonthLayout extends RelativeLayout implements
		BaseLayoutInterface {

	private boolean isNeedInit = true;
	private ListView mListViewSelectMonth;
	private Button mButtonCancle;
	private LayoutController layoutcontroller;
	private Context mContext;
	private RelativeLayout layout;
	/**
	 * Source of the row labels, copied into monthList once on first layout.
	 */
	private String[] month = new String[] { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
			"30", "31" };
	private List<String> monthList = new ArrayList<String>();
	SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.CHINA);

	public TaoCanJiaoZhunSelectMonthLayout(Context context) {
		super(context);
		mContext = context;
		TypedArray localTypedArray = mContext.obtainStyledAttributes(null,
				R.styleable.TaoCanJiaoZhunSelectMonthLayout);
		localTypedArray.recycle();
	}

	public TaoCanJiaoZhunSelectMonthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray localTypedArray = mContext.obtainStyledAttributes(null,
				R.styleable.TaoCanJiaoZhunSelectMonthLayout);
		localTypedArray.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isNeedInit) {

			isNeedInit = false;

			// Guarded by isNeedInit, since a second pass would otherwise append another 31 rows.
			for (int i = 0; i < month.length; i++) {
				monthList.add(month[i]);
			}

			layout = (RelativeLayout) findViewById(R.id.rel01);

			mButtonCancle = (Button) findViewById(R.id.btncancle_flow_select_month);
			mListViewSelectMonth = (ListView) findViewById(R.id.lv_flow_select_month);

			mListViewSelectMonth.setAdapter(new MonthAdapter());

			// The empty listener makes the inner container clickable, so taps on it are consumed
			// there and never reach onTouchEvent, which would close the view.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			mButtonCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutcontroller.ClearView();
				}
			});

			mListViewSelectMonth
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							if (null != monthList && monthList.size() > 0) {
								ListView listview = (ListView) parent;

								String values = (String) listview
										.getItemAtPosition(position);

								// Row values are the strings "1" to "31", so this parse always
								// succeeds.
								int day = Integer.parseInt(values);

								// Only the current time in milliseconds and the chosen day get
								// real values here; the first three arguments are -1.
								MainApplication.setTrafficInfo(-1, -1, -1,
										new Date().getTime(), day);

								// Callback "3" fires only when Utils.isEmpty reports the value as
								// not empty; the view closes either way.
								if (!Utils.isEmpty(values))
									layoutcontroller
											.ExeCallback(
													"3",
													values);
								layoutcontroller.ClearView();

							}
						}
					});

		}

	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows monthList, which stays empty until the first layout fills it.
			return monthList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return monthList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			MonthHolder holder = null;
			// A recycled row is reused only when it carries a holder tag; otherwise a new row is
			// inflated and its TextView cached in the tag.
			if (null != convertView && convertView.getTag() != null) {
				holder = (MonthHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_flow_select_location_sim, null);
				holder = new MonthHolder();
				holder.tv_month = (TextView) convertView
						.findViewById(R.id.tv_flow_select_sim_location);
				convertView.setTag(holder);
			}

			String value = (String) getItem(position);
			holder.tv_month.setText(value);

			return convertView;
		}

	}

	private class MonthHolder {
		TextView tv_month;
	}

	@Override
	public void clearData() {

	}

	@Override
	public void setVariable(Context context, LayoutController controller,
			RelativeLayout layout, Object... objects) {
		layoutcontroller = controller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching this view closes it and is consumed.
		layoutcontroller.ClearView();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true, but only back closes the view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			layoutcontroller.ClearView();
		}
		return true;
	}
}
