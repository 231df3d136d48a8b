/*
 * Shows the tabmiddle layout and plays the scaling_in animation on its quality text when created
 * and again on every resume.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class TabMiddle extends Activity {

	private TextView qualityText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabmiddle);
		qualityText = (TextView) findViewById(R.id.img_quality_num);
		qualityText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling_in));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new animation is loaded on each resume, so the first display starts it in onCreate and
		// again here.
		qualityText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling_in));
	}
}
