/*
 * An overlay holding an edit field, whose hint comes from setVariable, and cancel and sure buttons
 * that both just clear the overlay. Its first layout pass also writes to
 * MainApplication.preferences: today's date under taocan_jiaozhun_time and the Loginttime counter
 * raised by one. Back and any touch on the overlay hide the soft keyboard tied to the edit field,
 * and back then clears the overlay. setVariable must run before the first layout so the hint is
 * set, and before any input because the handlers use the controller.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.Activity.R;
import net.valvizo.Activity.AppStyleables;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.app.MainApplication;
import net.valvizo.helper.ContextHelper;

public class TaoCanUsedExpandLayout extends RelativeLayout implements ActivityPlugin {
	private boolean firstLayout = true;
	Context context;
	private Button cancelButton;
	private Button sureButton;
	ActivityControllerHost controller;
	private TextView titleView;
	EditText usedEdit;
	String hintText;

	SimpleDateFormat dateFormat;
	public TaoCanUsedExpandLayout(Context context) {
		super(context);
		this.context = context;
		new ContextHelper(this.context);
		TypedArray array = this.context.obtainStyledAttributes(null,
				AppStyleables.ChartStyleables.TaoCanUsedLayout);
		// Formats a four-digit year, then a two-digit month and day, each followed by its Chinese
		// unit character, with the locale fixed so the digits do not vary with device settings.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
		array.recycle();
	}
	public TaoCanUsedExpandLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		new ContextHelper(this.context);
		TypedArray array = this.context.obtainStyledAttributes(null,
				AppStyleables.ChartStyleables.TaoCanUsedLayout);
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
		array.recycle();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		if(firstLayout){
			firstLayout = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			
			cancelButton = (Button)findViewById(R.id.btn_cancle);
			sureButton = (Button) findViewById(R.id.btn_sure);
			titleView = (TextView) findViewById(R.id.title);
			usedEdit = (EditText) findViewById(R.id.edit_used);		
			// hintText is read only here, so a setVariable call after the first layout does not
			// change the hint.
			usedEdit.setHint(hintText);
			
			// The empty listener makes the title clickable, so taps on it are taken and do
			// nothing.
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					controller.ClearView();
				}
			});
			
			sureButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {				
					controller.ClearView();
				}
			});
			
			// These preference writes sit inside the first-layout block, so they happen once per
			// overlay instance; showing a new instance writes them again.
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			String s1 = dateFormat.format(curDate);
			SharedPreferences.Editor editor = MainApplication.preferences.edit();
			editor.putString("taocan_jiaozhun_time", s1);
			// The counter starts from 0 when the key is absent, so the first write stores 1, and a
			// stored 7 becomes 8.
			editor.putInt("Loginttime", MainApplication.preferences.getInt("Loginttime", 0) + 1);//已登录次数+1
		 	// commit writes both values to storage before onLayout returns.
		 	editor.commit();
		}
	}
	@Override
	public void setVariable(Context context,ActivityControllerHost controller,RelativeLayout container_parent,Object... object) {
		this.controller = controller;
		// Expects at least one String argument; fewer throws ArrayIndexOutOfBoundsException.
		this.hintText  = (String)object[0];
	}
	@Override
	public void clearData() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The view must be built with an Activity context, or this cast throws
			// ClassCastException; the window token comes from usedEdit, which is found on the
			// first layout pass.
			InputMethodManager imm = (InputMethodManager)((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
		 		imm.hideSoftInputFromWindow(usedEdit.getWindowToken(),0);
			}
			controller.ClearView();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Every touch hides the keyboard and is then taken, so a tap outside the field closes it
		// and nothing underneath reacts.
		InputMethodManager imm = (InputMethodManager)((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
	 		imm.hideSoftInputFromWindow(usedEdit.getWindowToken(),0);
		}
		return true;
	}
}
