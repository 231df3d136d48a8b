/*
 * Intro guide screen: shows a layout with one button that opens NewUserTagFirActivity and finishes
 * this screen, so back does not return to it.
 */
package net.valvizo.user.ui.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.valvizo.Activity.R;

public class NewUserTagIniActivity extends Activity {
	@InjectView(R.id.guide_init_btn)
	Button init;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_init);
		ButterKnife.inject(this);
		setListener();
	}

	private void setListener() {
		// Display width and height are read only to be logged; nothing else uses them.
		int hw = getWindowManager().getDefaultDisplay().getWidth();
		int hh = getWindowManager().getDefaultDisplay().getHeight();
		Log.i("hw", hw + "                " + hh);
		init.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The application context only serves to name the target component; startActivity
				// is still called on this activity.
				Intent intent = new Intent(NewUserTagIniActivity.this.getApplicationContext(),
						NewUserTagFirActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
