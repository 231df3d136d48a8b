/*
 * Edits a scheduled network lock: a start time and an end time chosen on four wheels, and a repeat
 * rule (dayType) picked from a popup or a weekday dialog. The checkbox shows or hides the
 * settings. Save stores the lock flag and, when the lock is on, the times, then asks
 * FlashIdManager to save or delete its lock task. Times are also written to preferences whenever a
 * wheel stops, and the repeat rule as soon as it is picked, so the preferences can change without
 * Save.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import net.valvizo.ValvizoWidget.OnWheelChangedListener;
import net.valvizo.ValvizoWidget.OnWheelScrollListener;
import net.valvizo.ValvizoWidget.WheelView;
import net.valvizo.View.DaySelectorDialog;
import net.valvizo.adapter.NumericWheelAdapter;
import net.valvizo.app.MainApplication;
import vpn.flashapp.vpn.android.flashid.manager.FlashIdManager;

public class LockInternetActivity extends Activity {
	private ImageButton backButton;
	private CheckBox lockCheckBox;
	RelativeLayout mainLayout;
	private RelativeLayout dayLayout;
	WheelView hourWheel;
	WheelView minuteWheel;
	WheelView endHourWheel;
	WheelView endMinuteWheel;
	private TextView everydayIcon;
	private TextView monToFriIcon;
	private TextView customIcon;
	TextView everydayText;
	TextView monToFriText;
	private TextView customText;
	TextView daySelectText;
	List<String> dayNames;
	Button saveButton;
	Button cancelButton;
	boolean modified = false;
	/**
	 * Current wheel positions, updated while a wheel moves; hourValue and minuteValue hold the
	 * start time, and the end-prefixed pair holds the end time.
	 */
	int hourValue = 0;
	int minuteValue = 0;
	int endHourValue = 0;
	int endMinuteValue = 0;
	/**
	 * Repeat rule: 1 is every day, 2 is Monday to Friday, and 3 to 9 is a single weekday from
	 * Monday to Sunday.
	 */
	int dayType = 1;
	SharedPreferences prefs;
	/**
	 * Save uses it to add or remove the lock task.
	 */
	FlashIdManager flashIdManager = FlashIdManager.getInstance();
	 DaySelectorDialog daySelectorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_layout);
		// bindViews must come first, because initData and initListeners use the bound views.
		bindViews();
		initData();
		initListeners();
		// The saved state is applied before the change listener is attached below, so setChecked
		// here fires nothing and the visibility is set by hand.
		if (prefs.getBoolean("isLockNetChange", false)) {
			mainLayout.setVisibility(View.VISIBLE);
			lockCheckBox.setChecked(true);
		} else {
			mainLayout.setVisibility(View.GONE);
			lockCheckBox.setChecked(false);
		}
		lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mainLayout.setVisibility(View.VISIBLE);
				} else {
					mainLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		lockCheckBox = (CheckBox) findViewById(R.id.rbSetlock);
		mainLayout = (RelativeLayout) findViewById(R.id.res_main);
		dayLayout = (RelativeLayout) findViewById(R.id.layoutremainday);
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.mins);
		endHourWheel = (WheelView) findViewById(R.id.mds);
		endMinuteWheel = (WheelView) findViewById(R.id.mindds);
		daySelectText = (TextView) findViewById(R.id.select_day);
		saveButton = (Button) findViewById(R.id.btn_save);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

	}

	private void initData() {
		prefs = MainApplication.c;
		hourValue = prefs.getInt("hoursvalue", 0);
		minuteValue = prefs.getInt("minsvalue", 0);
		endHourValue = prefs.getInt("hourssvalue", 0);
		endMinuteValue = prefs.getInt("minssvalue", 0);
		// Hour wheels cover 0 to 23 and minute wheels 0 to 59, shown as two digits; the code
		// stores getCurrentItem() as the time value, which relies on each range starting at 0.
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hourWheel.setCyclic(true);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setCyclic(true);
		endHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		endHourWheel.setCyclic(true);
		endMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		endMinuteWheel.setCyclic(true);

		// With ischange unset (-1, no schedule saved yet), the defaults are start 23:00 and end
		// 07:00, read back into the fields. They reach prefs when a wheel finishes scrolling or Save
		// turns the lock on.
		if (prefs.getInt("ischange", -1) == -1) {
			hourWheel.setCurrentItem(23);
			minuteWheel.setCurrentItem(0);
			endHourWheel.setCurrentItem(7);
			endMinuteWheel.setCurrentItem(0);
			hourValue = hourWheel.getCurrentItem();
			minuteValue = minuteWheel.getCurrentItem();
			endHourValue = endHourWheel.getCurrentItem();
			endMinuteValue = endMinuteWheel.getCurrentItem();
		} else {
			// The stored positions set the wheels; the fields already hold the same values from
			// the reads above.
			hourWheel.setCurrentItem(prefs.getInt("hoursvalue", 0));
			minuteWheel.setCurrentItem(prefs.getInt("minsvalue", 0));
			endHourWheel.setCurrentItem(prefs.getInt("hourssvalue", 0));
			endMinuteWheel.setCurrentItem(prefs.getInt("minssvalue", 0));
		}
		// The custom-day dialog lists these; item n is dayType n + 3.
		dayNames = Arrays.asList("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日");
		// A dayType outside 1 to 9 leaves the label as the layout set it.
		dayType = prefs.getInt("dayType", 1);
		if (dayType == 1) {
			daySelectText.setText("每天");
		}
		if (dayType == 2) {
			daySelectText.setText("周一至周五");
		}
		if (dayType == 3) {
			daySelectText.setText("星期一");
		}
		if (dayType == 4) {
			daySelectText.setText("星期二");
		}
		// For example, dayType 5 shows 星期三 (Wednesday), which is dayNames index 2.
		if (dayType == 5) {
			daySelectText.setText("星期三");
		}
		if (dayType == 6) {
			daySelectText.setText("星期四");
		}
		if (dayType == 7) {
			daySelectText.setText("星期五");
		}
		if (dayType == 8) {
			daySelectText.setText("星期六");
		}
		if (dayType == 9) {
			daySelectText.setText("星期日");
		}

	}
	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// The back button closes with the slide-left animation, while Cancel closes
				// without one.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 重复日期选择组件
		dayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDaySelector();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save writes the lock flag, and with the lock on the times shown and "ischange", so
				// reopening shows them; then the task. Times and dayType are also committed when
				// each wheel stops or a day is picked, so Cancel does not undo them.
				if (lockCheckBox.isChecked()) {
					prefs.edit().putBoolean("isLockNetChange", true).putInt("ischange", 1)
							.putInt("hoursvalue", hourValue).putInt("minsvalue", minuteValue)
							.putInt("hourssvalue", endHourValue).putInt("minssvalue", endMinuteValue).commit();
					flashIdManager.saveLockNetTask();
					Toast.makeText(LockInternetActivity.this, "网络锁已开启。",
							Toast.LENGTH_LONG).show();
				} else {
					// Unchecking only clears the flag and removes the task; the saved times and
					// dayType stay for the next time the lock is turned on.
					prefs.edit().putBoolean("isLockNetChange", false).commit();
					flashIdManager.delLockNetTask();
				}
				finish();
			}
		});
		/**
		 * 定义轮子转动时的监听器
		 */
		OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Only the field for the wheel that moved is updated; the scroll listener writes
				// preferences later.
				switch (wheel.getId()) {
				case R.id.hour:
					hourValue = hourWheel.getCurrentItem();
					break;
				case R.id.mins:
					minuteValue = minuteWheel.getCurrentItem();
					break;
				case R.id.mds:
					endHourValue = endHourWheel.getCurrentItem();
					break;
				case R.id.mindds:
					endMinuteValue = endMinuteWheel.getCurrentItem();
					break;
				default:
					break;

				}

			}
		};
		hourWheel.addChangingListener(onWheelChangedListener);
		minuteWheel.addChangingListener(onWheelChangedListener);
		endHourWheel.addChangingListener(onWheelChangedListener);
		endMinuteWheel.addChangingListener(onWheelChangedListener);

		OnWheelScrollListener onWheelScrollListeners = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When a wheel comes to rest, its field is committed under that wheel's key; for
				// example, the start-hour wheel stopping on 6 writes hoursvalue 6.
				switch (wheel.getId()) {
				case R.id.hour:
					prefs.edit().putInt("hoursvalue", hourValue).commit();
					break;
				case R.id.mins:
					prefs.edit().putInt("minsvalue", minuteValue).commit();
					break;
				case R.id.mds:
					prefs.edit().putInt("hourssvalue", endHourValue).commit();
					break;
				case R.id.mindds:
					prefs.edit().putInt("minssvalue", endMinuteValue).commit();
					break;
				default:
					break;

				}
			}
		};
		hourWheel.addScrollingListener(onWheelScrollListeners);// 开始时的小时
		minuteWheel.addScrollingListener(onWheelScrollListeners);// 开始时的分钟
		endHourWheel.addScrollingListener(onWheelScrollListeners);// 结束时的小时
		endMinuteWheel.addScrollingListener(onWheelScrollListeners);// 结束时的分钟
	}

	/**
	 * 日期选择框
	 */
	@SuppressWarnings("deprecation")
	final void showDaySelector() {
		// The popup is two thirds of the screen width; Display.getWidth is deprecated, hence the
		// suppression on this method.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		View convertview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_day_selector_item, null);
	    final PopupWindow pop = new PopupWindow(convertview, width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		pop.setContentView(convertview);// 设置要显示的view
		pop.setOutsideTouchable(true);// 点击外部关闭窗口
		pop.setFocusable(true);// 设置焦点

		// 当showAtLocation的时候 ，窗口的背景颜色
		WindowManager.LayoutParams params =  getWindow().getAttributes();
		// Making the activity window half transparent dims it behind the popup; the dismiss
		// listener sets alpha back to 1.
		params.alpha = 0.5f;
		 getWindow().setAttributes(params);

		pop.setBackgroundDrawable((getResources().getDrawable(
				R.drawable.bg_pop)));

		LinearLayout line01 = (LinearLayout) convertview
				.findViewById(R.id.line01);

		LinearLayout line02 = (LinearLayout) convertview
				.findViewById(R.id.line02);
		LinearLayout line03 = (LinearLayout) convertview
				.findViewById(R.id.line03);

		everydayIcon = (TextView) convertview.findViewById(R.id.click_icon01);
		monToFriIcon = (TextView) convertview.findViewById(R.id.click_icon02);
		customIcon = (TextView) convertview.findViewById(R.id.click_icon03);
		everydayText = (TextView) convertview.findViewById(R.id.everyday);
		monToFriText = (TextView) convertview.findViewById(R.id.mon_to_fri);
		customText = (TextView) convertview.findViewById(R.id.my_decide);
		// The current choice is recognised by the label text. 每天 marks the first row, 周一至周五 the
		// second, and any other label, such as a single weekday, the third; the literal 自定义 marks
		// none.
		if (daySelectText.getText().toString().equals("每天")) {
			everydayIcon.setVisibility(View.VISIBLE);
			everydayText.setTextColor(getResources().getColor(
					R.color.txt_closenet));
		} else if (daySelectText.getText().toString().equals("周一至周五")) {
			monToFriIcon.setVisibility(View.VISIBLE);
			monToFriText.setTextColor(getResources().getColor(
					R.color.txt_closenet));
		} else if (daySelectText.getText().toString().equals("自定义")) {

		} else {
			customIcon.setVisibility(View.VISIBLE);
			customText.setTextColor(getResources().getColor(
					R.color.txt_closenet));
		}

		// 点击每天
		line01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// On the next opening, the label is compared against the literal 每天, so this
				// resource must hold that text for the first row to be marked again.
				daySelectText.setText(getResources().getString(R.string.daya));
				dayType = 1;
				prefs.edit().putInt("dayType", 1).commit();
				pop.dismiss();
			}
		});

		// 点击周一至周五
		line02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				daySelectText.setText(getResources().getString(R.string.week));
				dayType = 2;
				prefs.edit().putInt("dayType", 2).commit();
				pop.dismiss();

			}
		});

		// 点击自定义
		line03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// initDialog builds a new DaySelectorDialog on each tap before it is shown, and
				// the popup closes behind it.
				initDialog(new boolean[] { false, false, false, false, false,
						false, false });
				showSingleChoiceDialog();
				pop.dismiss();
			}
		});

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// 在dismiss中恢复透明度
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);

			}
		});
		// 点击弹窗内容时关闭弹窗
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			// Rows with their own click listeners take their touches first, so this sees only
			// presses elsewhere on the popup, closes it on the first press and consumes the event.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pop != null && pop.isShowing()) {
						// 提示框消失
						pop.dismiss();

					}
				}
				return true;
			}
		});
		// The popup is centred on the screen; the wheel only supplies the window it attaches to.
		pop.showAtLocation(endHourWheel, Gravity.CENTER, 0, 0);
	}

	/**
	 * Preselects the current weekday when dayType is 3 to 9 (for example, 5 selects item 2) and
	 * item 0 otherwise. The OK callback turns the chosen item back into a dayType, so item 6 (星期日)
	 * stores 9, and commits it at once.
	 */
	public void initDialog(boolean[] selectState) {
		this.daySelectorDialog = new DaySelectorDialog(this, dayNames);
		if (this.dayType >= 3) {
			this.daySelectorDialog.setSelectItem(this.dayType - 3);
		} else {
			this.daySelectorDialog.setSelectItem(0);
		}
		this.daySelectorDialog
				.setOnOKButtonListener(new DaySelectorDialog.OnDaySelectorClickLinstener() {
					public void onDaySelectorOKButton(int item) {
						LockInternetActivity.this.daySelectText
								.setText(LockInternetActivity.this.dayNames
										.get(item));
						LockInternetActivity.this.dayType = (item + 3);
						LockInternetActivity.this.prefs.edit()
								.putInt("dayType", item + 3).commit();
					}
				});
	}

	public void showSingleChoiceDialog() {
		// initDialog must have run first; otherwise daySelectorDialog is null.
		this.daySelectorDialog.show();
	}
}
