/*
 * Runs the first install-setup screen. Four progress bars are replaced one after another by
 * finished-check images, then a disabled button is swapped for the active next button. Five
 * animations drive this chain; all are loaded and started at the end of CreateOnClickListener
 * during onCreate. Each end callback hides the current bar and reveals the next, so the pacing
 * comes from the animation resources. The next button either advances through the injected install
 * controller or, on API level 10 and below, jumps straight to MainActivityGroup.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.valvizo.ActivityController.ActivityInsatllController;

public class InsatllSetupOne extends Activity implements BaseActivityInstallInterface {
	/**
	 * Bars and images form pairs: when bar n's animation ends, the bar is hidden and image n is
	 * shown in its place.
	 */
	private ProgressBar pbOne, pbTwo, pbThree, pbFour;
	/**
	 * btnUnalble is the placeholder shown until the last animation ends; btnNext then replaces it.
	 */
	private Button btnUnalble, btnNext;
	private ImageView imgvOne, imgvTwo, imgvThree, imgvFour;
	private OnClickListener on_NextView;
    /**
     * Set from outside through setActivityInstallController; used only on devices above API level
     * 10.
     */
    private ActivityInsatllController filpperController;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.install_setup_one);
		btnNext = (Button) this.findViewById(R.id.btnSetupOne);
		btnUnalble = (Button) this.findViewById(R.id.btnSetupOneEnable);
		pbOne = (ProgressBar) this.findViewById(R.id.progressBar1);
		pbTwo = (ProgressBar) this.findViewById(R.id.progressBar2);
		pbThree = (ProgressBar) this.findViewById(R.id.progressBar3);
		pbFour = (ProgressBar) this.findViewById(R.id.progressBar4);
		imgvOne = (ImageView) this.findViewById(R.id.imgProgressEnd1);
		imgvTwo = (ImageView) this.findViewById(R.id.imgProgressEnd2);
		imgvThree = (ImageView) this.findViewById(R.id.imgProgressEnd3);
		imgvFour = (ImageView) this.findViewById(R.id.imgProgressEnd4);
		// Must come before setOnClickListener because it assigns on_NextView. It also starts every
		// animation, so the sequence begins as soon as the screen is created.
		CreateOnClickListener();
		btnNext.setOnClickListener(on_NextView);
	}

	private void CreateOnClickListener() {
		on_NextView = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Above API level 10, the install controller loads the next setup step. Older
				// devices skip the remaining steps, open MainActivityGroup and close this screen.
				if(Build.VERSION.SDK_INT>10){
				filpperController.LoadNextAcitivity();
				}else{
					Intent intent2 = new Intent(InsatllSetupOne.this,MainActivityGroup.class);
					startActivity(intent2);
					finish();
				}
			}
		};
		
		Animation animInProgressFirst = AnimationUtils.loadAnimation(this,
				R.anim.install_one_progress_first);
		animInProgressFirst
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						pbOne.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pbOne.setVisibility(View.GONE);
						imgvOne.setVisibility(View.VISIBLE);
						// Reveals the second bar, so the second stage shows only after the first
						// animation ends.
						pbTwo.setVisibility(View.VISIBLE);
					}
				});
		pbOne.startAnimation(animInProgressFirst);

		Animation animInProgressSencond = AnimationUtils.loadAnimation(this,
				R.anim.install_one_progress_sencond);
		animInProgressSencond
				.setAnimationListener((new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Same hand-off as the first stage: the second bar gives way to its image
						// and the third bar appears.
						pbTwo.setVisibility(View.GONE);
						imgvTwo.setVisibility(View.VISIBLE);
						pbThree.setVisibility(View.VISIBLE);
					}
				}));
		pbTwo.startAnimation(animInProgressSencond);

		Animation animInProgressThird = AnimationUtils.loadAnimation(this,
				R.anim.install_one_progress_third);
		animInProgressThird
				.setAnimationListener((new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The third bar gives way to its image and the fourth, last bar appears.
						pbThree.setVisibility(View.GONE);
						imgvThree.setVisibility(View.VISIBLE);
						pbFour.setVisibility(View.VISIBLE);
					}
				}));
		pbThree.startAnimation(animInProgressThird);

		Animation animInProgressFourth = AnimationUtils.loadAnimation(this,
				R.anim.install_one_progress_fourth);
		animInProgressFourth
				.setAnimationListener((new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// No further bar follows; the remaining change comes from the separate
						// enabling animation.
						pbFour.setVisibility(View.GONE);
						imgvFour.setVisibility(View.VISIBLE);
					}
				}));
		pbFour.startAnimation(animInProgressFourth);

		Animation animRightEnable = AnimationUtils.loadAnimation(this,
				R.anim.install_one_progress_five);
		animRightEnable
				.setAnimationListener((new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Final stage: swaps the placeholder for the working next button and
						// confirms success with a toast.
						btnUnalble.setVisibility(View.GONE);
						btnUnalble.invalidate();
						btnNext.setVisibility(View.VISIBLE);
						// On API level 10 and below, the button leads straight into the app, so
						// its label is changed to match.
						if(Build.VERSION.SDK_INT<=10){
							btnNext.setText("开始使用");
						}
						btnNext.invalidate();
						Toast.makeText(InsatllSetupOne.this, "参数设置成功",
								Toast.LENGTH_SHORT).show();
					}
				}));
		// The enabling animation runs on the fourth image rather than on a bar, and it starts at
		// the same moment as the other four.
		imgvFour.startAnimation(animRightEnable);

	}

	@Override
	public void setActivityInstallController(ActivityInsatllController _activitycontroller) {
		this.filpperController = _activitycontroller;
	}

}
