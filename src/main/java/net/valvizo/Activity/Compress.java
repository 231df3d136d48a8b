/*
 * Image-quality picker built on a TabActivity with four tabs, original, high, middle and low, at
 * indices 0 to 3. The starting tab comes from the click_time preference, and radio clicks or
 * horizontal flings move currentTab, the shown tab and the highlighted label together. The save
 * button starts disabled. Back either leaves for AccelerateSet or, while save is enabled and saved
 * is false, opens a confirm dialog whose buttons get listener classes bound to this activity.
 * submit starts SaveQualityThread, and submitTask reports RESULT_OK and closes the screen.
 */
package net.valvizo.Activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import net.valvizo.app.MainApplication;

public class Compress extends TabActivity{

	TabHost tabHost;
	/**
	 * Index of the last of the four tabs; flings wrap around at it.
	 */
	private static int maxTabIndex = 3;
	/**
	 * Index of the tab now shown, kept in step with tabHost by every radio click and fling.
	 */
	int currentTab = 0;

	RadioButton originalRadio,heighRadio,middleRadio,lowRadio;
	
	String proxyHost;
	String proxyPort;
	String userId;
	String selectedQuality = "0";
	Button saveButton;
	/**
	 * When true, back leaves without asking, even if save is still enabled.
	 */
	boolean saved = false;

	private ImageButton backButton;
	
	private View.OnClickListener backListener;
	private View.OnClickListener saveListener;
	
	int clickTime;
	int initialTab = 0;
	
	// 延时保存已选的图片质量
    final Handler handler = new Handler(); 
    /**
     * Sets RESULT_OK before finish so that the result reaches the starting activity when this
     * screen was launched for a result.
     */
    final Runnable submitTask = new Runnable() {

		@Override
		public void run() {
			setResult(RESULT_OK);
	        finish();
		}
	};
	
	GestureDetector gestureDetector;
	View.OnTouchListener touchListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photocompress);
		initViews();
		// Save begins disabled and drawn in the pressed color, so back leaves directly until
		// something enables it.
		saveButton.setEnabled(false);
		saveButton.setTextColor(getResources().getColor(R.color.txt_pressed));
		initListeners();
		backButton.setOnClickListener(backListener);
		saveButton.setOnClickListener(saveListener);
		// The default "1" opens the high tab. initialTab and currentTab start equal, so the first
		// fling steps from the stored choice.
		clickTime = Integer.valueOf(MainApplication.preferences.getString("click_time", "1"));
		initialTab = clickTime;
		currentTab = clickTime;
		initTabs();
		
		// The detector feeds SwipeListener, and dispatchTouchEvent passes every touch through it.
		gestureDetector = new GestureDetector(new SwipeListener());  
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
	}
	
	private void initListeners() {
		backListener = new CompressBackClickListener(this);
		
		saveListener = new CompressSaveClickListener(this);  

	}
	
	final void showSaveDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_saveimgcompress, null);
		dialog.setContentView(view);
		dialog.show();
		Button bCancel = (Button) view.findViewById(R.id.btn_cancle);
		Button bConfirm = (Button) view.findViewById(R.id.btn_save);
		
		bCancel.setOnClickListener(new SaveDialogCancelListener(this,dialog));
		bConfirm.setOnClickListener(new SaveDialogConfirmListener(this,dialog));
		// -1 is MATCH_PARENT for width and height, so the dialog window fills the screen.
		dialog.getWindow().setLayout(-1, -1);
	}

	private void initViews() {
		backButton = (ImageButton)this.findViewById(R.id.btnback);
		saveButton = (Button)this.findViewById(R.id.btnsave);
		
		proxyHost = MainApplication.preferences.getString("ValvizoProxyHost", "");
		proxyPort = MainApplication.preferences.getString("ValvizoProxyPort", "");
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
	}

	private void initTabs() {
		tabHost = getTabHost();
		
		// Tabs are added in the order 0 original, 1 high, 2 middle, 3 low. That order must match
		// the radio indices and the 0 to 3 cases of updateTabColors.
		TabHost.TabSpec tabSpec1 = tabHost
				.newTabSpec("TS_HOME1")
				.setIndicator("TS_HOME1")
				.setContent(new Intent(this, TabOriginalImg.class));

		TabHost.TabSpec tabSpec2 = tabHost
				.newTabSpec("TS_HOME2")
				.setIndicator("TS_HOME2")
				.setContent(new Intent(this, TabHeigh.class));
		TabHost.TabSpec tabSpec3 = tabHost
				.newTabSpec("TS_HOME3")
				.setIndicator("TS_HOME3")
				.setContent(new Intent(this, TabMiddle.class));		
		TabHost.TabSpec tabSpec4 = tabHost
				.newTabSpec("TS_HOME4")
				.setIndicator("TS_HOME4")
				.setContent(new Intent(this, TabLow.class));
		
		tabHost.addTab(tabSpec1);
		tabHost.addTab(tabSpec2);
		tabHost.addTab(tabSpec3);
		tabHost.addTab(tabSpec4);
		
		originalRadio = (RadioButton) findViewById(R.id.rborignal);		
		heighRadio = (RadioButton) findViewById(R.id.rbheigh);
		middleRadio = (RadioButton) findViewById(R.id.rbmiddle);
		lowRadio = (RadioButton) findViewById(R.id.rblow);
		
		updateTabColors(initialTab);
		// Uses the stored index directly, so the label colors and the shown tab start on the same
		// choice.
		tabHost.setCurrentTab(initialTab);
		
		originalRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 0;
				tabHost.setCurrentTab(0);
				updateTabColors(0);
			}

		});
		heighRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 1;
				tabHost.setCurrentTab(1);
				updateTabColors(1);
			}

		});
		middleRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 2;
				tabHost.setCurrentTab(2);
				updateTabColors(2);
			}

		});
		lowRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 3;
				tabHost.setCurrentTab(3);
				updateTabColors(3);
			}

		});
	}
	
	final void updateTabColors(int current) {
		// Highlights the chosen label with traffictip_color and resets the other three to the
		// default color; values outside 0 to 3 change nothing.
		switch (current) {
		case 0:
			originalRadio.setTextColor(getResources().getColor(R.color.traffictip_color));
			heighRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			middleRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			lowRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			break;
		case 1:
			heighRadio.setTextColor(getResources().getColor(R.color.traffictip_color));
			originalRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			middleRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			lowRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			break;
		case 2:
			middleRadio.setTextColor(getResources().getColor(R.color.traffictip_color));
			originalRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			heighRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			lowRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			break;
		case 3:
			lowRadio.setTextColor(getResources().getColor(R.color.traffictip_color));
			originalRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			heighRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			middleRadio.setTextColor(getResources().getColor(
					R.color.radiobutton_textcolor_default));
			break;
		default:
			break;
		}
	}
	
	public void submit() {
		new SaveQualityThread(this).start();
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Every touch goes through the detector first so swipes work over the tab content. When
        // the detector reports the event handled, the event becomes ACTION_CANCEL before normal
        // dispatch so that child views drop the gesture.
        if(gestureDetector.onTouchEvent(ev)){  
          ev.setAction(MotionEvent.ACTION_CANCEL);  
        }  
          
        return super.dispatchTouchEvent(ev);  
    }
	
	/** 左右滑动切换图片质量页 */
	class SwipeListener extends GestureDetector.SimpleOnGestureListener{  
		  
	    @Override  
	    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent,  
	            float velocityX, float velocityY) {  
	          
	        try{  
	            // A leftward swipe longer than 120 px with horizontal speed above 200 advances the
	            // tab, wrapping from 3 to 0; a rightward one goes back, wrapping from 0 to 3. For
	            // example, on tab 1 a start x of 400 and an end x of 250 give 150 > 120, so tab 2
	            // is shown. Returning false leaves the fling unconsumed.
	            if(startEvent.getX() - endEvent.getX() > 120.0F &&
	            		Math.abs(velocityX) > 200.0F){
	                if(currentTab == maxTabIndex){
	                	currentTab = 0;
	                } else {
	                	currentTab ++;
	                }
	                tabHost.setCurrentTab(currentTab);
	    			updateTabColors(currentTab);
	            }else if(endEvent.getX() - startEvent.getX() > 120.0F &&  
	                    Math.abs(velocityX) > 200.0F){  
	                if (currentTab == 0) {
	                	currentTab = maxTabIndex;
	                } else {
	                	currentTab --;
	                }
	                tabHost.setCurrentTab(currentTab);
	    			updateTabColors(currentTab);	     
	            }  
	                  
	        }catch (Exception e) {  
	        }  
	        return false;  
	    }  
	  
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the ACTION_DOWN of back is handled, so one press triggers one action; the up event
		// falls through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(saved){
				startActivity(new Intent(this,AccelerateSet.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (saveButton.isEnabled()) {
				showSaveDialog();
			} else {
				startActivity(new Intent(this,AccelerateSet.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			flag = true;
		}
		else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
