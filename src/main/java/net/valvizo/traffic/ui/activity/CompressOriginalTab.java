/*
 * Tab page at index 0 of Compress. It shows the taboriginalimg layout and plays the scaling_in
 * animation on its quality text when created and on each resume.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.valvizo.Activity.R;

public class CompressOriginalTab extends Activity {
	private TextView txt;

	/**
	 * Loaded once in onCreate and reused by onResume, where the other tab pages load a new one
	 * each time.
	 */
	Animation anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.taboriginalimg);
		txt = (TextView) findViewById(R.id.img_quality_num);
		anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.scaling_in);
		txt.startAnimation(anim);
	}

	@Override
	protected void onResume() {

		super.onResume();
		txt.startAnimation(anim);

	}

}
