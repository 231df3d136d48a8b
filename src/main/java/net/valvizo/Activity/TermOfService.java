/*
 * Displays the static terms-of-service layout with two back paths. The on-screen button delegates
 * to activityController.LoadPreviousAcitvity, while the hardware back key opens AboutActivity and
 * finishes this one.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.app.ui.activity.AboutActivity;

public class TermOfService extends Activity implements BaseActivityInterface {
	private ImageButton btnBack;
	public ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_of_service);
		// Built with a null container as the default for the back button; setActivityController
		// can replace it before the button is pressed.
		activityController = new ActivityController(this, null);

		btnBack = (ImageButton) findViewById(R.id.btntjback);

		CreateOnClickListener();

		btnBack.setOnClickListener(on_back);
	}

	private View.OnClickListener on_back;

	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityController.LoadPreviousAcitvity();
			}
		};

	}

	public void setActivityController(ActivityController _activitycontroller) {
		activityController = _activitycontroller;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Consumes the back key, so instead of the default handling the app returns explicitly to
		// AboutActivity and closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TermOfService.this, AboutActivity.class);
			startActivity(intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void exeAfterViewShow() {

	}

}
