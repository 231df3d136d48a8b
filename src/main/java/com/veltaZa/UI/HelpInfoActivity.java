/*
 * Shows the help layout with a back button and the same draggable floating ball as the other
 * screens. bindViews reads the screen size and the cached red packet count before setupListeners
 * uses screenHeight for the ball's default position. setupListeners also fetches the download
 * database helper that showDownCount needs in onResume, so the call order in onCreate matters. The
 * ball's color and dragging follow the same rules as in ExchangeActivity.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.ScreenUtils;

public class HelpInfoActivity extends Activity {
	private ImageButton backButton;
	ImageView floatImage;
	SharedPreferences prefs;
	int redPacketCount = 0;
	int downloadCount = 0;
	RelativeLayout.LayoutParams floatParams;
	int lastX;
	int lastY;
	int screenHeight;
	int screenWidth;
	private DownloadDbHelper downHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_help_info);
		bindViews();
		setupListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		showDownCount();
	}

	/**
	 * Shows the red ball when downloads are running or the cached red packet count is positive,
	 * and the plain ball otherwise; the download count is re-read on every call.
	 */
	public void showDownCount() {
		downloadCount = downHelper.quarryDownloadingCount();
		if (downloadCount > 0) {
			floatImage
					.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			if (redPacketCount > 0) {
				floatImage
						.setBackgroundResource(AppResources.Drawable2.floatball_red);
			} else {
				floatImage
						.setBackgroundResource(AppResources.Drawable2.floatball);
			}

		}

	}

	private void setupListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpInfoActivity.this.finish();
			}
		});

		// Assigned here rather than in bindViews; it must be set before onResume calls
		// showDownCount.
		downHelper = com.veltaZa.down.DownloadDbHelper
				.getAppDownloadDBHelper();
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);

		floatImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(0, 0);
				Intent intent = new Intent(HelpInfoActivity.this,
						FloatMenu.class);
				startActivity(intent);
			}
		});

		// The defaults match ExchangeActivity: a left margin of 1 and half the screen height, read
		// from the shared "config" preferences.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		floatParams = (android.widget.RelativeLayout.LayoutParams) floatImage
				.getLayoutParams();
		floatParams.leftMargin = lastX;
		floatParams.topMargin = lastY;
		floatImage.setLayoutParams(floatParams);
		floatImage.setLayoutParams(floatParams);

		// drags the floating ball inside the screen and saves its position
		floatImage.setOnTouchListener(new View.OnTouchListener() {
			// Reset on ACTION_DOWN; once a move happens, ACTION_UP returns true and consumes the
			// event, so the drag does not also open FloatMenu.
			boolean hasMove = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hasMove = false;
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					break;

				case MotionEvent.ACTION_MOVE:

					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					// Example: a 100 by 100 ball at left 500 whose raw x moves from 550 to 560
					// gets dx 10, so left becomes 510 and right 610.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					// The top limit is 75 pixels rather than 0; the bottom limit is screenHeight.
					if (top < 75) {
						top = 75;
						bottom = top + v.getHeight();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}
					RelativeLayout.LayoutParams floatLp = (RelativeLayout.LayoutParams) v
							.getLayoutParams();
					
					floatLp.leftMargin = left;
					floatLp.topMargin = top;
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					hasMove = true;
					// The clamped left and top are stored on every move, so other screens restore
					// the ball at the same spot.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("lastx", left);
					editor.putInt("lasty", top);
					editor.commit();
					break;
				case MotionEvent.ACTION_UP:
					if (hasMove) {
						return true;
					}
					break;
				}
				return false;
			}
		});

	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// Throws NumberFormatException if the cached value is not a decimal integer.
		redPacketCount = Integer.valueOf(CacheTimeUtils.getRedPacketCount());

	}
}
