/*
 * Shows a titleless share sheet whose cancel button plays a scale-in animation when the screen is
 * created and closes the screen when tapped.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.veltaZa.AppResources;

public class ShareActivity extends Activity {
	
	private TextView cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//隐藏标题，并设置此代码在setContentView前。
		setContentView(AppResources.LayoutRes.customsharelayout);
		cancelButton = (TextView)findViewById(AppResources.Id.btncancel);
		Animation bottomAnimation = AnimationUtils.loadAnimation(ShareActivity.this, AppResources.Anim.scal_in);
        // Only the cancel button is animated; the rest of the layout appears at once.
        cancelButton.startAnimation(bottomAnimation);
		cancelButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				ShareActivity.this.finish();
			}
		});
	}
}
