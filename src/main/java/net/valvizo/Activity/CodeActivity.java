/*
 * Shows the device's ANDROID_ID in a text view, prints it to standard output and passes taps on
 * that text to AndroidIdClickListener. The on-screen back button and the hardware back key each
 * start AccelerateSet, finish this screen and play the right-slide animation.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class CodeActivity extends Activity{
	
	private ImageButton backButton;
	TextView tv;
	private View.OnClickListener backListener;
	private View.OnClickListener androidIdListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code);
		backButton = (ImageButton)this.findViewById(R.id.codebtnback);
		
		/** 显示设备的 Android Id */
		String android_2ID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		tv=(TextView)findViewById(R.id.codetv_2);
		tv.setText(android_2ID);
		System.out.println(android_2ID);
		initListeners();
		backButton.setOnClickListener(backListener);
		tv.setOnClickListener(androidIdListener);
		
	}
	
	private void initListeners() {
		backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(new Intent(CodeActivity.this, AccelerateSet.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		
		androidIdListener=new AndroidIdClickListener(this);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed here, so the default finish never runs and the screen goes to
		// AccelerateSet instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AccelerateSet.class));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			flag = true;
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
