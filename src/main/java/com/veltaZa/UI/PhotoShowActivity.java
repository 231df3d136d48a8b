/*
 * Shows a full-screen swipeable gallery of the image strings passed in extra "image", starting at
 * extra "position", with a current/total page counter. Extra "oritention" set to 1 forces
 * landscape, and any other value forces portrait. Tapping an image finishes the activity through
 * the click listener given to ImagePagerAdapter.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.ImagePagerAdapter;

public class PhotoShowActivity extends Activity {
	private ViewPager pager;
	private String[] images;
	private LinearLayout bottomLayout;
	private View.OnClickListener clickListener;
	private TextView totalText;
	private int position;
	private int orientation;
	TextView currentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.hroizonimageview);
		readExtras();
		setupPager();
	}

	private void readExtras() {
		// getExtras() must not return null, so the activity has to be started with extras; a
		// missing "position" or "oritention" reads as 0.
		images = getIntent().getExtras().getStringArray("image");
		position = getIntent().getExtras().getInt("position");
		orientation = getIntent().getExtras().getInt("oritention");
		pager = (ViewPager) findViewById(AppResources.Id.horizon_view);
		bottomLayout = (LinearLayout) findViewById(AppResources.Id.start_lin);
		currentText = (TextView) findViewById(AppResources.Id.current);
		totalText = (TextView) findViewById(AppResources.Id.totalpager);
	}

	private void setupPager() {
		// The page listener is attached before the adapter and the current item are set.
		setPageListener();
		if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		bottomLayout.setOnClickListener(clickListener);
		// Without an image array no adapter is set, and the counters keep their layout text.
		if (images != null) {
			totalText.setText(images.length + "");
			pager.setAdapter(new ImagePagerAdapter(this,
					images, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PhotoShowActivity.this.finish();
						}
					}));
			pager.setCurrentItem(position);
		}
	}

	private void setPageListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Shows 1-based numbering, so page index 0 displays "1"; position + 1 is added
				// before the string concatenation.
				PhotoShowActivity.this.currentText.setText(position + 1 + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

}
