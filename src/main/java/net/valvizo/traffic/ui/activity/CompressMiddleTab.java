/*
 * Tab page at index 2 of Compress. It shows the tabmiddle layout and plays the scaling_in
 * animation on its quality text when created and each time it is resumed.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.valvizo.Activity.R;

public class CompressMiddleTab extends Activity {
	
	private TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabmiddle);
		txt = (TextView) findViewById(R.id.img_quality_num);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling_in);
        txt.startAnimation(anim);
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// A new Animation is loaded on every resume, so returning to this page replays it from the
		// start.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling_in);
        txt.startAnimation(anim);

	}
}
