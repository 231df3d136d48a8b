/*
 * Hosts the install steps as embedded activity windows inside a ViewFlipper. onCreate builds one
 * ActivityInsatllController over the flipper and gives it a callback that slides the title text
 * and the moving background image whenever the callback fires. It then starts each step activity
 * through the local activity manager and hands every step that same controller. The steps' decor
 * views go into the flipper in an order chosen by the launching intent. The back key leaves the
 * whole flow for MainActivityGroup.
 */
package net.valvizo.Activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Random;

import net.valvizo.ActivityController.ActivityInsatllController;

public class InstallSetupContrainer extends ActivityGroup {

	private ImageView imgmoveview;
	ViewFlipper flipper;

	private View spFirst;
	private View spSecond;
	private ActivityInsatllController filpperController;
	private final int moveDistance = -50;

	private TextView txtTitleView;
	private boolean isFirstMove = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.install_setup_container);

		txtTitleView = (TextView) findViewById(R.id.txtInstallTitle);
		imgmoveview = (ImageView) findViewById(R.id.imgMovebg);

		flipper = (ViewFlipper) findViewById(R.id.flipperContainer);

		// Each step gets this controller through createActivityView, so a step that calls the
		// controller is what triggers this callback.
		filpperController = new ActivityInsatllController(this, flipper,
				new ActivityInsatllController.ActivityInstallCallback() {

					@Override
					public void eventCallback() {

						Animation animation = AnimationUtils.loadAnimation(
								InstallSetupContrainer.this,
								R.anim.install_title_move_left);
						// The first call pins the left edge at 50 and widens the right edge by 50,
						// and every later call shifts both edges 50 to the left. For example, a
						// title spanning 0 to 200 becomes 50 to 250 on the first call and 0 to 200
						// on the next.
						if (isFirstMove) {
							txtTitleView.layout(50, txtTitleView.getTop(),
									txtTitleView.getRight() + 50,
									txtTitleView.getBottom());
							txtTitleView.invalidate();

							imgmoveview.layout(50, imgmoveview.getTop(),
									imgmoveview.getRight() + 50,
									imgmoveview.getBottom());
							imgmoveview.invalidate();

						} else {
							txtTitleView.layout(
									txtTitleView.getLeft() - 50,
									txtTitleView.getTop(),
									txtTitleView.getRight() - 50,
									txtTitleView.getBottom());

							imgmoveview.layout(
									imgmoveview.getLeft() - 50,
									imgmoveview.getTop(),
									imgmoveview.getRight() - 50,
									imgmoveview.getBottom());

						}
						isFirstMove = false;
						// Fill-after keeps both views at the animation's end state instead of
						// snapping back when it finishes.
						animation.setFillAfter(true);
						txtTitleView.startAnimation(animation);
						imgmoveview.startAnimation(animation);

					}
				});
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.install_title_text_move_left);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				// Placing the title at left 50 when the intro animation starts gives it the same
				// offset that the first callback uses.
				txtTitleView.layout(50, txtTitleView.getTop(),
						txtTitleView.getRight() + 50,
						txtTitleView.getBottom());
				txtTitleView.invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		animation.setFillAfter(true);
		txtTitleView.startAnimation(animation);

		Intent _intent = new Intent(this, InsatllSetupOne.class);
		spFirst = createActivityView(this, _intent, filpperController, "ddd");

		// The second step is built only on API level 11 and above; below that, spSecond stays null
		// and is never added.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			Intent _secondintent = new Intent(this, InstallSetupTwo.class);
			spSecond = createActivityView(this, _secondintent,
					filpperController, "ddd");
		}

		Intent intent = getIntent();
		Bundle bunBundle = intent.getExtras();
		// A ViewFlipper shows its first child, so a launch with any extras opens on the second
		// step with the first after it. Without extras the order is first step, then second.
		if (bunBundle != null) {
			if (android.os.Build.VERSION.SDK_INT > 10) {

				flipper.addView(spSecond);
			}
			flipper.addView(spFirst);

		} else {

			flipper.addView(spFirst);
			if (android.os.Build.VERSION.SDK_INT > 10) {
				flipper.addView(spSecond);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the install flow: it opens MainActivityGroup, finishes this group and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(InstallSetupContrainer.this
					.getApplicationContext(), MainActivityGroup.class);
			startActivity(intent);
			InstallSetupContrainer.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Starts the given activity inside this group and returns its window's decor view for
	 * embedding, or null when no window comes back. When a controller is passed, the started
	 * activity's context must implement BaseActivityInstallInterface, or the cast throws.
	 */
	private View createActivityView(Context context, Intent _intent,
			ActivityInsatllController activityController, String id) {

		Random rand = new Random();
		DisplayMetrics dm = new DisplayMetrics();
		((ActivityGroup) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		((ActivityGroup) context).getLocalActivityManager()
				.destroyActivity(id + rand.nextInt(), true);
		Window window = ((ActivityGroup) context).getLocalActivityManager()
				.startActivity(id + rand, _intent);
		if (window != null) {
			if (activityController != null) {

				BaseActivityInstallInterface bInterface = (BaseActivityInstallInterface) window
						.getContext();
				bInterface.setActivityInstallController(activityController);

			}
			return window.getDecorView();
		} else {
			return null;
		}

	}

}
