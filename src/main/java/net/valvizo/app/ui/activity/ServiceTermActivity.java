/*
 * Shows the terms-of-service layout and returns to AboutActivity, with a right-push animation,
 * from either its back image button or the hardware back key.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import net.valvizo.Activity.R;

public class ServiceTermActivity extends Activity {
	private ImageButton btnBack;
	private View.OnClickListener on_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_of_service);
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
	}

	/**
	 * Builds the listener kept in on_back; onCreate must call this before setOnClickListener, or a
	 * null listener would be set.
	 */
	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceTermActivity.this, AboutActivity.class);
				ServiceTermActivity.this.startActivity(intent);
				ServiceTermActivity.this.finish();
				ServiceTermActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHander = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Finishes after starting AboutActivity so this screen is not kept behind it, and
			// returns true so the default back handling is skipped.
			Intent intent = new Intent(ServiceTermActivity.this, AboutActivity.class);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			isHander = true;
		} else {
			isHander = super.onKeyDown(keyCode, event);
		}
		return isHander;
	}
}
