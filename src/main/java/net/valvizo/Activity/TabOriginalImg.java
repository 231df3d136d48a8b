/*
 * Shows the taboriginalimg layout and plays one loaded scaling_in animation on its quality text
 * when created and again on every resume.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class TabOriginalImg extends Activity {

	private TextView qualityText;
	Animation scaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taboriginalimg);
		qualityText = (TextView) findViewById(R.id.img_quality_num);
		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling_in);
		qualityText.startAnimation(scaleAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the same Animation instance loaded in onCreate rather than loading a new one.
		qualityText.startAnimation(scaleAnimation);
	}
}
