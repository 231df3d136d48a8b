/*
 * Shows two swipeable tabs inside a ViewPager, one page built by ExchangingPageView and one by
 * ExchangedPageView, plus a draggable floating ball that opens FloatMenu. onCreate runs bindViews,
 * setupViews and setupListeners in that order. setupViews must fetch the download helper before
 * setupPages hands it to both page builders, and setupListeners reads the screenHeight that
 * bindViews set. Tab taps and page swipes both go through showExchangingPage or showExchangedPage,
 * which keep the pager position, the tab text colors and the indicator views in step. The ball's
 * color is recomputed on every onResume from the download database and the cached red packet
 * count.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.PageViewAdapter;
import com.veltaZa.UI.view.ExchangedPageView;
import com.veltaZa.UI.view.ExchangingPageView;
import com.veltaZa.UI.view.IndercactionListener;
import com.veltaZa.UI.view.TabPage;
import com.veltaZa.model.UserActionInfo;
import com.veltaZa.util.AppLauncher;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeActivity extends Activity {
	private TextView exchangingText;
	private TextView exchangedText;
	private TextView exchangingImage;
	private TextView changedImage;
	private ViewPager viewPager;
	private ButtonClickListener buttonListener;
	private PageChangeListener pageListener;
	/**
	 * Position most recently reported by onPageSelected.
	 */
	private int currentPage;
	/**
	 * Screen size in pixels from ScreenUtils, read in bindViews; used as the right and bottom drag
	 * limits and for the ball's default top position.
	 */
	int screenHeight;
	int screenWidth;
	private TabPage secondPageView;
	/**
	 * Download database helper shared with both pages; assigned in setupViews, which onCreate runs
	 * before onResume can call showDownCount.
	 */
	private com.veltaZa.down.DownloadDbHelper downHelper;
	private PageViewAdapter pagerAdapter;
	private List<View> pageViews = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageButton backButton;
	ImageView floatImage;
	SharedPreferences prefs;
	/**
	 * Cached count read once in bindViews; unlike downloadingCount it is not re-read on resume.
	 */
	int redPacketCount = 0;
	int downloadingCount = 0;
	RelativeLayout.LayoutParams floatParams;
	/**
	 * Hold the saved ball margins during setup, then the last raw touch coordinates while
	 * dragging, so each ACTION_MOVE moves the ball by the change since the previous event.
	 */
	int lastX;
	int lastY;

	/**
	 * Keyed by page index; setupPages seeds entries 0 and 1 with -1.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> pageStates = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature has to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.activity_exchange_mainpage);
		bindViews();
		setupViews();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the download database each time the activity returns, so downloads started or
		// finished elsewhere change the ball color.
		showDownCount();
	}

	/**
	 * Turns the ball red while any download is running or redPacketCount > 0; the plain ball is
	 * set only when both counts are zero.
	 */
	public void showDownCount() {
		downloadingCount = downHelper.quarryDownloadingCount();
		if (downloadingCount > 0) {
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

	private void bindViews() {
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// Integer.valueOf throws NumberFormatException if the cached value is not a decimal
		// integer, which would abort onCreate.
		redPacketCount = Integer.valueOf(CacheTimeUtils.getRedPacketCount());
		backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
		exchangingText = (TextView) findViewById(AppResources.Id.txt_exchangeing);
		exchangedText = (TextView) findViewById(AppResources.Id.txt_exchanged);
		exchangingImage = (TextView) findViewById(AppResources.Id.txt_exchangeing_image);
		changedImage = (TextView) findViewById(AppResources.Id.txt_changed_image);
		viewPager = (ViewPager) findViewById(AppResources.Id.viewpager);
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
	}

	private void setupViews() {
		AppLauncher.hideSoftInput(this);
		// Starts with the first tab selected, using the same colors and indicator visibility as
		// showExchangingPage but without moving the pager.
		exchangedText.setTextColor(getResources().getColor(
				AppResources.ColorRes.radiobutton_textcolor_default));
		exchangingText.setTextColor(getResources().getColor(
				AppResources.ColorRes.text));
		exchangingImage.setVisibility(View.VISIBLE);
		changedImage.setVisibility(View.INVISIBLE);
		pageViews = new ArrayList<View>();
		// Must be assigned before setupPages, which passes it to both page views.
		downHelper = com.veltaZa.down.DownloadDbHelper
				.getAppDownloadDBHelper();
		setupPages();
	}

	private void setupListeners() {
		buttonListener = new ButtonClickListener();
		backButton.setOnClickListener(buttonListener);
		exchangingText.setOnClickListener(buttonListener);
		exchangedText.setOnClickListener(buttonListener);
		pageListener = new PageChangeListener();
		viewPager.setOnPageChangeListener(pageListener);
		// Same "config" file and lastx/lasty keys as the floating balls of the other screens, so a
		// position saved on one screen is restored on another.
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		floatImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(0, 0);
				Intent intent = new Intent(ExchangeActivity.this,
						FloatMenu.class);
				startActivity(intent);
			}
		});

		// Defaults are a left margin of 1 pixel and the vertical middle of the screen, e.g. a top
		// margin of 960 on a 1920-pixel-tall screen.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		// The cast requires the ball's parent to be a RelativeLayout, since its margins position
		// it.
		floatParams = (android.widget.RelativeLayout.LayoutParams) floatImage
				.getLayoutParams();
		floatParams.leftMargin = lastX;
		floatParams.topMargin = lastY;
		floatImage.setLayoutParams(floatParams);

		// drags the floating ball inside the screen and saves its position
		floatImage.setOnTouchListener(new View.OnTouchListener() {
			// Reset to false on each ACTION_DOWN; a move sets it true, so ACTION_UP returns true
			// and consumes the event, which keeps a drag from also firing the click that opens
			// FloatMenu.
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
					// Delta since the previous event: a last raw x of 300 and a current raw x of
					// 320 give dx 20, which shifts all four edges right by 20.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// Clamping keeps the ball's size and keeps it on screen, with 75 pixels as the
					// top limit. With screenWidth 1080 and a 100-pixel ball, a right edge of 1120
					// becomes 1080 and left becomes 980.
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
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
				
					// The margins are updated together with the immediate layout() call, so the
					// position survives the next layout pass.
					floatLp.leftMargin = left;
					floatLp.topMargin = top;
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					hasMove = true;
					// Saves the clamped top-left corner on every move event; commit writes
					// synchronously.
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
				// Returning false for ACTION_DOWN and other unhandled actions lets the view's own
				// touch handling run, and that handling produces the click on a tap.
				return false;
			}
		});

	}

	private void setupPages() {
		pageStates.put(0, -1);
		pageStates.put(1, -1);
		TabPage firstPageView = new ExchangingPageView();
		secondPageView = new ExchangedPageView();
		// Passes page indexes 0 and 1 to createView; each page's listener opens ShareActivity when
		// an item reports an action.
		pageViews.add(firstPageView.createView(this, 0, "", 0,
			imageLoader, downHelper, new ExchangingPageListener(this)));
		pageViews.add(secondPageView.createView(this, 0, "", 1,
				imageLoader, downHelper, new ExchangedPageListener(this)));
		pagerAdapter = new PageViewAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both pages built while the other one is shown.
		viewPager.setOffscreenPageLimit(2);
		// initViews and initEvents run only after both views are created and attached through the
		// adapter.
		firstPageView.initViews();
		firstPageView.initEvents();
		secondPageView.initViews();
		secondPageView.initEvents();
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id, because one listener serves the back button and both tab
			// labels.
			if (v.getId() == AppResources.Id.txt_exchangeing) {
				showExchangingPage();
			} else if (v.getId() == AppResources.Id.txt_exchanged) {
				showExchangedPage();
			} else if (v.getId() == AppResources.Id.txt_back_button) {
				finish();
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A swipe routes through the same show methods as a tab tap, so colors and indicators
			// follow the swipe too.
			currentPage = position;
			if (currentPage < 2) {
				if (currentPage == 0) {
					showExchangingPage();
				} else {
					showExchangedPage();
				}
			}
		}
	}

	/**
	 * Used both for a tap on the first tab label and for swipes to page 0.
	 */
	private void showExchangingPage() {
		viewPager.setCurrentItem(0);
		exchangedText.setTextColor(getResources().getColor(
				AppResources.ColorRes.radiobutton_textcolor_default));
		exchangingText.setTextColor(getResources().getColor(
				AppResources.ColorRes.text));
		exchangingImage.setVisibility(View.VISIBLE);
		changedImage.setVisibility(View.INVISIBLE);

	}

	private void showExchangedPage() {
		viewPager.setCurrentItem(1);
		exchangingText.setTextColor(getResources().getColor(
				AppResources.ColorRes.radiobutton_textcolor_default));
		exchangedText.setTextColor(getResources().getColor(
				AppResources.ColorRes.text));
		exchangingImage.setVisibility(View.INVISIBLE);
		changedImage.setVisibility(View.VISIBLE);
		// The second page is refreshed every time it is shown, whether by tap or by swipe.
		this.secondPageView.refresh();
	}

	/** 点兑换中的一个红包: 打开分享 */
	private static class ExchangingPageListener implements IndercactionListener {
		private ExchangeActivity activity;

		ExchangingPageListener(ExchangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			// Opens ShareActivity with no extras; actionInfo does not affect which screen opens.
			activity.startActivity(new Intent(activity, ShareActivity.class));
		}
	}

	/** 点已兑换的一个红包: 打开分享 */
	private static class ExchangedPageListener implements IndercactionListener {
		private ExchangeActivity activity;

		ExchangedPageListener(ExchangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			// Same behavior as the exchanging-page listener: ShareActivity opens without extras.
			activity.startActivity(new Intent(activity, ShareActivity.class));
		}
	}
}
