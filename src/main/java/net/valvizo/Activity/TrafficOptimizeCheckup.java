/*
 * Shows a checkup screen of three progress bars and four completion images, driven by animations
 * that update the title and status text as each one ends. All four animations are started together
 * from onCreate. Each end handler hides its bar, shows its completion image and reveals the next
 * bar. The last one asks the activity controller to load TrafficOptimize, so setActivityController
 * must have been called before that animation ends.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;

public class TrafficOptimizeCheckup extends Activity implements BaseActivityInterface {
	
	private ProgressBar pbOne; //第一个进度条
	private ProgressBar pbTwo; //第二个进度条
	private ProgressBar pbThree; //第三个进度条
	private ProgressBar progressBarTitle; //标题进度条
	private TextView txttcTitleInfo; //文本信息--标题
	private TextView txtBarCheckInfo; //文本信息--检测
	private ImageView imgvOne; //第一个完成图片
	private ImageView imgvTwo; //第二个完成图片
	private ImageView imgvThree; //第三个完成图片
	private ImageView imgvFour; //第四个完成图片
	
	private ActivityController activityController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_optimize_checkup);
		
		pbOne = (ProgressBar) findViewById(R.id.progressBar1);
		pbTwo = (ProgressBar) findViewById(R.id.progressBar2);
		pbThree = (ProgressBar) findViewById(R.id.progressBar3);
		progressBarTitle = (ProgressBar) findViewById(R.id.progressBarTitle);
		txttcTitleInfo = (TextView) findViewById(R.id.txttcTitleInfo);
		txtBarCheckInfo = (TextView) findViewById(R.id.txtBarCheckInfo);
		imgvOne = (ImageView) findViewById(R.id.imgProgressEnd1);
		imgvTwo = (ImageView) findViewById(R.id.imgProgressEnd2);
		imgvThree = (ImageView) findViewById(R.id.imgProgressEnd3);
		imgvFour = (ImageView) findViewById(R.id.imgProgressEnd4);
		
		//创建并启动检测动画
		CreateOnClickListener();
	}
	
	/**
	 * Loads each of the four animations, attaches its end handling and starts it at once.
	 */
	private void CreateOnClickListener()
	{
		 // No animation waits for the one before it to end, so when each step finishes depends on
		 // the timing in its own animation resource.
		 Animation ani_one = AnimationUtils.loadAnimation(this,R.anim.install_one_progress_first);
		 ani_one.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				// At every step, both text views show the same message.
				pbOne.setVisibility(View.VISIBLE);
				txttcTitleInfo.setText("正在检测本机套餐流量...");
				txtBarCheckInfo.setText("正在检测本机套餐流量...");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Swaps the first bar for its completion image and reveals the second bar, which
				// ani_two is already running on.
				pbOne.setVisibility(View.GONE);
				imgvOne.setVisibility(View.VISIBLE);
				pbTwo.setVisibility(View.VISIBLE);
				
				txttcTitleInfo.setText("正在检测压缩服务设置...");
				txtBarCheckInfo.setText("正在检测压缩服务设置...");
			}
			 
		 });
		 pbOne.startAnimation(ani_one);
		 
		 Animation ani_two = AnimationUtils.loadAnimation(this, R.anim.install_one_progress_sencond);
		 ani_two.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pbTwo.setVisibility(View.GONE);
				imgvTwo.setVisibility(View.VISIBLE);
				pbThree.setVisibility(View.VISIBLE);
				
				txttcTitleInfo.setText("正在检测应用使用情况...");
				txtBarCheckInfo.setText("正在检测应用使用情况...");
			}
		});
		 pbTwo.startAnimation(ani_two);
		 
		 Animation ani_three = AnimationUtils.loadAnimation(this, R.anim.install_one_progress_third);
		 ani_three.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pbThree.setVisibility(View.GONE);
				// The title progress bar is hidden only here, at the end of the third step.
				progressBarTitle.setVisibility(View.GONE);
				imgvThree.setVisibility(View.VISIBLE);
				imgvFour.setVisibility(View.VISIBLE);
				txttcTitleInfo.setText("检测完成");
				txtBarCheckInfo.setText("检测完成");
				
			}
		});
		 pbThree.startAnimation(ani_three);
		 
		 // Attached to the fourth completion image. Its end is the only way this screen moves on.
		 Animation ani_five = AnimationUtils.loadAnimation(this, R.anim.install_one_progress_five);
		 ani_five.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// activityController is null until setActivityController runs, so it must be set
				// before this line executes or the call throws.
				activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TrafficOptimize,null, true);
			}
			 
		 });
		 imgvFour.startAnimation(ani_five);
		
	}

	
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() {
		
	}
	
	
}
