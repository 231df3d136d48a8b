/*
 * Shows the traffic tip settings layout, with its back button wired to TipSetBackClickListener.
 * The hardware back key starts a new TrafficJiaoZhun with the right-push animation and finishes
 * this screen.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class TrafficTipSet extends Activity {
	private ImageButton backButton;

	private View.OnClickListener backClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffictipset);
		initViews();

		// The listener must exist before it is attached on the next line, or the button would
		// receive null and do nothing.
		initListener();
		backButton.setOnClickListener(backClickListener);
	}

	private void initListener() {

		backClickListener = new TipSetBackClickListener(this);

	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming the key means TrafficJiaoZhun is started again and runs its onCreate, instead
		// of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TrafficTipSet.this,
					TrafficJiaoZhun.class);
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;


		}
		return super.onKeyDown(keyCode, event);
	}
}
