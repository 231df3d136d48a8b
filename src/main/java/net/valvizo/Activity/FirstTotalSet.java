/*
 * Collects a plan's total and used traffic in two steps, stores them, and moves on to
 * MainActivity. The total field shows first, and Next reveals the used field with the keyboard.
 * Complete or Calibrate then parse both numbers as ints, open MainActivity, close this screen and
 * store the amounts through MainApplication.setTrafficInfo. Every creation of the screen also
 * stamps taocan_jiaozhun_time and increments Loginttime through MainApplication.c, and Calibrate
 * writes both again.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;

/**
 * 第一次启动设置输入已开通的流量。
 * 
 */
public class FirstTotalSet extends Activity {

	private ImageButton backButton;
	private Button nextButton;
	private Button completeButton;
	private Button calibrateButton;
	EditText totalEdit;
	EditText usedEdit;
	RelativeLayout totalLayout;
	RelativeLayout usedLayout;
	InputMethodManager inputMethodManager;
	SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firsttotalflow);
		bindViews();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		totalLayout.setVisibility(View.VISIBLE);
		usedLayout.setVisibility(View.GONE);
		// The pattern comes from a string resource; it must be set before
		// initListenersAndSaveTime, which formats the current time at its end.
		dateFormat = new SimpleDateFormat(getString(R.string.traffic), Locale.CHINA);

		initListenersAndSaveTime();
		backButton.setOnClickListener(backClickListener);
		nextButton.setOnClickListener(nextClickListener);
		completeButton.setOnClickListener(completeClickListener);
		calibrateButton.setOnClickListener(calibrateClickListener);
	}

	private void initListenersAndSaveTime() {
		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
		nextClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only checks that the total is non-empty; Complete or Calibrate parse its value
				// later.
				if (totalEdit.getText().length() > 0) {

					// 完成校准
					totalLayout.setVisibility(View.GONE);
					usedLayout.setVisibility(View.VISIBLE);
					usedEdit.requestFocus();
					inputMethodManager.showSoftInput(usedEdit,
							InputMethodManager.RESULT_SHOWN);
					// Besides showSoftInput, the forced toggle opens the soft keyboard for the
					// used field, which has just become visible.
					inputMethodManager.toggleSoftInput(
							InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
		completeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (usedEdit.getText().length() > 0) {
					// Only emptiness is checked; input that is not an int keeps this screen open.
					int taocan_All;
					int taocan_jiao;
					try {
						taocan_All = Integer.parseInt(totalEdit.getText()
								.toString());
						taocan_jiao = Integer.parseInt(usedEdit.getText()
								.toString());
					} catch (NumberFormatException e) {
						return;
					}
					// 完成校准
					Intent intent = new Intent(FirstTotalSet.this,
							MainActivity.class);
					startActivity(intent);
					// finish() does not end this handler, so the plan below is still stored after
					// MainActivity is started.
					FirstTotalSet.this.finish();

					// Complete stores only the two amounts (MB) as the plan, as TaocanJiaozhun
					// does; the time stamp was written on create.
					MainApplication.setTrafficInfo(-1L, ComboInfo.convertByte(taocan_All),
							ComboInfo.convertByte(taocan_jiao), new Date().getTime(), -1);
				}
			}
		};
		calibrateClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields must be non-empty; if either is empty the tap does nothing.
				if (totalEdit.getText().length() > 0
						&& usedEdit.getText().length() > 0) {
					int taocan_All;
					int taocan_jiao;
					try {
						taocan_All = Integer.parseInt(totalEdit.getText()
								.toString());
						taocan_jiao = Integer.parseInt(usedEdit.getText()
								.toString());
					} catch (NumberFormatException e) {
						return;
					}
					// 完成校准
					Intent intent = new Intent(FirstTotalSet.this,
							MainActivity.class);
					startActivity(intent);
					FirstTotalSet.this.finish();

					Date date = new Date(System.currentTimeMillis());
					String dt = dateFormat.format(date);
					SharedPreferences.Editor
					sharedPrefsEditor = MainApplication.c.edit();
					MainApplication.setTrafficInfo(-1L, ComboInfo.convertByte(taocan_All),
							ComboInfo.convertByte(taocan_jiao), new Date().getTime(), -1);
					sharedPrefsEditor.putString("taocan_jiaozhun_time", dt);
					// Loginttime is bumped again here, on top of the bump made on create; for
					// example, 0 before opening becomes 1 on create and 2 after Calibrate.
					int times = MainApplication.c.getInt("Loginttime", 0) + 1;
					sharedPrefsEditor.putInt("Loginttime", times);

					// Writes the time stamp and the counter in one synchronous commit.
					sharedPrefsEditor.commit();

				}
			}
		};

		// Runs on every onCreate before any button is pressed, so just opening the screen stamps
		// the time and bumps the counter; for example, a stored Loginttime of 3 becomes 4.
		Date date = new Date(System.currentTimeMillis());
		String dt = dateFormat.format(date);
		SharedPreferences.Editor sharedPrefsEditor = MainApplication.c.edit();
		sharedPrefsEditor.putString("taocan_jiaozhun_time", dt);
		int times = MainApplication.c.getInt("Loginttime", 0) + 1;
		sharedPrefsEditor.putInt("Loginttime", times);
		sharedPrefsEditor.commit();

	}

	private View.OnClickListener backClickListener;
	private View.OnClickListener nextClickListener;
	private View.OnClickListener completeClickListener;
	private View.OnClickListener calibrateClickListener;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns to MainActivity with a slide-right animation, whereas the back
			// button only closes this screen.
			Intent intent = new Intent(FirstTotalSet.this, MainActivity.class);
			startActivity(intent);
			finish();// 退出Activity
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindViews() {
		totalEdit = (EditText) findViewById(R.id.edit_total);
		nextButton = (Button) findViewById(R.id.btn_next);
		backButton = (ImageButton) findViewById(R.id.btnback);
		usedEdit = (EditText) findViewById(R.id.edit_used);
		completeButton = (Button) findViewById(R.id.btn_complete);
		calibrateButton = (Button) findViewById(R.id.btn_jiaozhun);
		backButton = (ImageButton) findViewById(R.id.btnback);
		totalLayout = (RelativeLayout) findViewById(R.id.layout_total);
		usedLayout = (RelativeLayout) findViewById(R.id.layout_used);
		totalLayout.setVisibility(View.VISIBLE);
		usedLayout.setVisibility(View.GONE);

	}

}
