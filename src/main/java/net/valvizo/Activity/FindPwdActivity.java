/*
 * Shows the find-password layout and closes it from either the back button or the back key.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class FindPwdActivity extends Activity {

	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		bindViews();
		initListeners();
		// initListeners must run first, or the button gets a null listener.
		backButton.setOnClickListener(backClickListener);
	}
	private void initListeners() {
		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
	}

	private View.OnClickListener backClickListener;

	private void bindViews() {
		backButton = (ImageButton)findViewById(R.id.btnback);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();//退出Activity
			// Unlike the back button, the back key also plays the slide-right exit animation.
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
