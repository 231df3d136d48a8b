/*
 * Shows the device's Settings.Secure ANDROID_ID in a text view and lets the user copy it to the
 * clipboard by tapping the text. onCreate fills the text first and then calls
 * createOnClickListener, which wires the back button and, only on API levels above 11, the copy
 * handler. The back button and the hardware back key both close the page with the same right-slide
 * transition.
 */
package net.valvizo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.valvizo.Activity.R;

public class DeviceCodeActivity extends Activity {
	private ImageButton btnback;
	private TextView code;
	private OnClickListener on_back;
	private OnClickListener on_code;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code);
		btnback = (ImageButton) this.findViewById(R.id.codebtnback);
		String DEVICE_ID = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		code = (TextView) this.findViewById(R.id.codetv_2);
		code.setText(DEVICE_ID);
		// Must run after btnback and code are assigned, because the listeners are attached to both
		// views.
		createOnClickListener();
	}
	private void createOnClickListener() {
		on_back = new OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called straight after finish so that the exit uses the push-right animation pair
				// instead of the default one.
				DeviceCodeActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		btnback.setOnClickListener(on_back);
		int currentapiVersion = Build.VERSION.SDK_INT;
		// On SDK level 11 and below no listener is attached, so tapping the ID text does nothing
		// there.
		if (currentapiVersion > 11) {
			on_code = new OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(((TextView) code).getText().toString());
					Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
				}
			};
			code.setOnClickListener(on_code);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Returning true consumes the key, so the default back handling does not run a second
			// time.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
