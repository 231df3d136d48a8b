/*
 * Runs the red packet opening screen. Tapping the big red packet sends the packet id from the
 * launching intent to the traffic endpoint, and the screen reacts to the "ev" code in the JSON
 * reply. On code 1 the granted "value" is drawn as a row of digit images and animated into place.
 * Codes 1 and 2 set exchangeSuccess, after which the same tap only reveals rootLayout and hides
 * both buttons. findViews must run before setupPage, since setupPage attaches the share layout
 * inflated there and wires listeners to the views it found.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.api.ActionApi;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.view.CustomButton;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONObject;

public class RPAnimationActivity extends Activity {

	/**
	 * Indices 0 to 9 hold the image for that digit. Index 10 is drawn for a decimal point, and
	 * index 11, the last, is appended after every number.
	 */
	private int[] digitDrawables;
	LinearLayout goldNumLayout;
	private TextView openText;
	TextView firstAlertText;
	TextView secondAlertText;
	TextView lightSunText;
	TextView bottomText;
	public final int stateReady = 1;
	public final int stateDone = 2;
	private TextView bigRedPacketText;
	/**
	 * Set once the server answers with code 1 or 2; from then on, tapping the big red packet no
	 * longer sends requests.
	 */
	boolean exchangeSuccess = false;
	private TextView cancelRedText;
	private ActionApi trafficService;
	private RelativeLayout rootLayout;
	private View shareLayout;
	private LayoutInflater inflater;
	boolean isShareVisible;
	private CustomButton weixinFriendsButton;
	private CustomButton weixinButton;
	private CustomButton qqRoomButton;
	private CustomButton sinaButton;
	private CustomButton tengxunButton;
	private CustomButton renrenButton;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.layout.activity_rp_animation);
		findViews();
		setupPage();

	}

	private void setupPage() {
		lightSunText.setVisibility(View.GONE);
		digitDrawables = new int[] { AppResources.drawable.zero, AppResources.drawable.one, AppResources.drawable.two,
				AppResources.drawable.three, AppResources.drawable.four, AppResources.drawable.five, AppResources.drawable.six,
				AppResources.drawable.seven, AppResources.drawable.eight, AppResources.drawable.nine,
				AppResources.drawable.ten, AppResources.drawable.mb };
		Intent intent = getIntent();
		// -1 is used when the launching intent carries no id, and that value is still sent to the
		// server.
		final int id = intent.getIntExtra("id", -1);
		trafficService = new ActionApi();
		// 加入转发的布局
		rootLayout.addView(shareLayout);
		cancelRedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling reveals rootLayout with the share layout and hides the button pair,
				// without contacting the server.
				rootLayout.setVisibility(View.VISIBLE);
				isShareVisible = false;
				bigRedPacketText.setVisibility(View.GONE);
				cancelRedText.setVisibility(View.GONE);
			}
		});
		isShareVisible = true;
		openText.setVisibility(View.GONE);
		bigRedPacketText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful exchange the tap behaves like the cancel text. Before that,
				// each tap sends a new request, so a failed reply can be retried.
				if(exchangeSuccess){
					rootLayout.setVisibility(View.VISIBLE);
					isShareVisible = false;
					bigRedPacketText.setVisibility(View.GONE);
					cancelRedText.setVisibility(View.GONE);
					}else{
						
					requestTraffic(id);
					}
			}
		});

	}

	private void requestTraffic(final int id) {
		ParameterMap params = new ParameterMap();
		// The id goes as its decimal string, e.g. 42 becomes "42", next to the stored "fuss" value
		// or an empty string.
		params.put("id", new StringBuilder(String.valueOf(id)).toString());
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		trafficService.getTrafficData(ApiUrls.trafficUrl, params,
				new AsyncCallback() {
					@Override
					public void onComplete(HttpResponse response) {
						JSONObject jsonObj;
						try {
							// A body that is not a JSON object lands in the catch block: the
							// buttons are shown again and a toast reports a network error.
							jsonObj = new JSONObject(response.getBodyAsString());
						} catch (Exception e) {
							bigRedPacketText.setVisibility(View.VISIBLE);
							cancelRedText.setVisibility(View.VISIBLE);
							isShareVisible = false;
							Toast.makeText(RPAnimationActivity.this, "网络连接错误，请稍后重试。",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// A reply without "ev" is read as 0 and takes the same path as an explicit
						// 0, which shows the buttons again without a toast.
						int ev = jsonObj.optInt("ev", 0);
						if(ev == 1){
							exchangeSuccess = true;
							lightSunText.setVisibility(View.GONE);
							// optDouble yields a double, so whole numbers gain ".0": a value of 30
							// becomes "30.0" and is drawn as 3, 0, point, 0 plus the final image.
							// A missing value gives NaN, which holds no digits, so only the final
							// image is added.
							showFlowDigits(new StringBuilder(String.valueOf(jsonObj.optDouble("value"))).toString());
							playAnimation();
							rootLayout.setVisibility(View.VISIBLE);
							bigRedPacketText.setVisibility(View.VISIBLE);
							cancelRedText.setVisibility(View.VISIBLE);
							isShareVisible = false;
						}else if(ev == 2){
							// Code 2 also counts as success but draws no digits and plays no
							// animation.
							exchangeSuccess = true;
							lightSunText.setVisibility(View.GONE);
							bigRedPacketText.setVisibility(View.VISIBLE);
							cancelRedText.setVisibility(View.VISIBLE);
							isShareVisible = false;
						}
						else if (ev == 0) {
							bigRedPacketText.setVisibility(View.VISIBLE);
							cancelRedText.setVisibility(View.VISIBLE);
							isShareVisible = false;
						}
						else {
							// Any other code shows the buttons and the same network error toast as
							// a parse failure.
							bigRedPacketText.setVisibility(View.VISIBLE);
							cancelRedText.setVisibility(View.VISIBLE);
							isShareVisible = false;
							Toast.makeText(RPAnimationActivity.this, "网络连接错误，请稍后重试。",
									Toast.LENGTH_SHORT).show();
							
						}
					}
				});
	}

	/**
	 * 显示流量数字
	 */
	private void showFlowDigits(String result) {
		// Each character becomes one image view appended to goldNumLayout: digits pick their own
		// drawable, '.' picks index 10, and anything else, such as '-' or 'E' in "1.0E7", matches
		// no digit and is skipped. Nothing clears the layout first, so a second call adds to the
		// earlier images.
		for (int j = 0; j < result.length(); j++) {
			String a = new StringBuilder(String.valueOf(result.charAt(j)))
					.toString();
			if (!".".equals(a)) {
				for (int i = 0; i < 10; i++) {
					if (new StringBuilder(String.valueOf(i)).toString().equals(
							a)) {
						TextView numText = new TextView(this);
						numText.setBackgroundResource(digitDrawables[i]);
						goldNumLayout.addView(numText,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						break;
					}
				}
			} else {
				TextView numText = new TextView(this);
				numText.setBackgroundResource(digitDrawables[digitDrawables.length - 2]);
				goldNumLayout.addView(numText, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// The image at the last index closes the row, even for an empty string.
		TextView numText = new TextView(this);
		numText.setBackgroundResource(digitDrawables[digitDrawables.length - 1]);
		goldNumLayout.addView(numText, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 播放动画
	 */
	final void playAnimation() {
		// goldNumLayout was hidden in findViews and becomes visible here.
		goldNumLayout.setVisibility(View.VISIBLE);
		openText.setVisibility(View.GONE);
		// Second stage: drops the row from 300 pixels above its place back to it over one second,
		// then shows lightSunText.
		final TranslateAnimation anim = new TranslateAnimation(0f, 0F, -300f, 0f);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(1000);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lightSunText.setVisibility(View.VISIBLE);
			}
		});
		Animation animation = AnimationUtils.loadAnimation(this, AppResources.anim.rotateanim);
		// First stage: lifts the row 300 pixels upward over one second. Its end listener starts
		// the drop, so the row rises and falls back before the light appears.
		final TranslateAnimation shakeAnim = new TranslateAnimation(0, 0, 0,
				-300);
		shakeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		shakeAnim.setDuration(1000);
		shakeAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goldNumLayout.startAnimation(anim);
			}
		});
		// bringToFront draws each of these texts above its siblings in the same parent.
		bottomText.bringToFront();
		openText.bringToFront();
		openText.setVisibility(View.VISIBLE);
		goldNumLayout.startAnimation(shakeAnim);
	}

	private void findViews() {
		goldNumLayout = (LinearLayout) findViewById(AppResources.id.llt_goldnum);
		rootLayout = (RelativeLayout) findViewById(AppResources.id.rlt_rpsharemain);
		bigRedPacketText = (TextView) findViewById(AppResources.id.bigredpacket);
		cancelRedText = (TextView) findViewById(AppResources.id.txt_cancelred);
		// Hidden until playAnimation shows the granted amount.
		goldNumLayout.setVisibility(LinearLayout.GONE);
		inflater = LayoutInflater.from(this);
		// Inflated with no parent so its buttons can be looked up here; setupPage adds it to
		// rootLayout afterwards.
		shareLayout = inflater.inflate(AppResources.layout.redpacketsharelayout, null);
		weixinFriendsButton = (CustomButton) shareLayout.findViewById(AppResources.id.btnweixinfriends);
		weixinButton = (CustomButton) shareLayout.findViewById(AppResources.id.btnweixin);
		qqRoomButton = (CustomButton) shareLayout.findViewById(AppResources.id.btnqqroom);
		sinaButton = (CustomButton) shareLayout.findViewById(AppResources.id.btnsina);
		tengxunButton = (CustomButton) shareLayout.findViewById(AppResources.id.btntengxun);
		renrenButton = (CustomButton) shareLayout.findViewById(AppResources.id.btnrenren);
		// CustomButton exposes its label as the textView field; all six share labels are set to
		// white.
		weixinFriendsButton.textView.setTextColor(Color.WHITE);
		weixinButton.textView.setTextColor(Color.WHITE);
		qqRoomButton.textView.setTextColor(Color.WHITE);
		sinaButton.textView.setTextColor(Color.WHITE);
		tengxunButton.textView.setTextColor(Color.WHITE);
		renrenButton.textView.setTextColor(Color.WHITE);
		lightSunText = (TextView) findViewById(AppResources.id.txt_lightsun);
		bottomText = (TextView) findViewById(AppResources.id.txt_redpacketbottom);
		openText = (TextView) findViewById(AppResources.id.txt_redpacketopen);
		firstAlertText = (TextView) findViewById(AppResources.id.txt_firstalertcontent);
		secondAlertText = (TextView) findViewById(AppResources.id.txt_secondalertcontent);

	}
}
