/*
 * Shows the outcome of a red packet. The amount from the "flow" extra is drawn at once as digit
 * images with a rise-and-drop animation, and the server exchange for the "id" extra is requested
 * when the user is logged in. Login state comes from a LoginHelper class named by the
 * "loginclassname" setting and created by reflection. The texts of redMainText and redMainText2
 * double as state: initContent, the exchange callback and onResume set those labels, and
 * ButtonClickListener picks its action by comparing them. Any label change must therefore match
 * the strings it tests.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.api.ActionApi;
import com.veltaZa.login.LoginHelper;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.NetworkUtils;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONObject;

import java.util.Map;

public class RPMainActivity extends Activity {

	private TextView cancelText;
	private TextView redMainText;
	private TextView redMainText2;
	private TextView firstAlertText;
	private TextView openText;
	private int[] digitDrawables;
	LinearLayout goldNumLayout;
	TextView lightSunText;
	TextView bottomText;
	private int redPacketId;
	private ActionApi trafficService;
	/**
	 * True only after the server answers code 1; passed back to the caller and to
	 * TrafficRPActivity as "isExchangeSuccess".
	 */
	boolean exchangeSuccess = false;
	/**
	 * Holds the most recently reflected helper; each login check creates a new instance.
	 */
	private LoginHelper loginHelper;
	private ButtonClickListener clickListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.layout.activity_rp_main);
		bindViews();
		initContent();
		setupClickListeners();
	}

	private void bindViews() {
		cancelText = (TextView) findViewById(AppResources.id.txt_cancelred);
		firstAlertText = (TextView) findViewById(AppResources.id.txt_firstalertcontent);// 获得多少流量
		redMainText = (TextView) findViewById(AppResources.id.txt_red_main);
		redMainText2 = (TextView) findViewById(AppResources.id.txt_red_main2);
		goldNumLayout = (LinearLayout) findViewById(AppResources.id.llt_goldnum);
		goldNumLayout.setVisibility(LinearLayout.GONE);
		openText = (TextView) findViewById(AppResources.id.txt_redpacketopen);
		lightSunText = (TextView) findViewById(AppResources.id.txt_lightsun);
		bottomText = (TextView) findViewById(AppResources.id.txt_redpacketbottom);
	}

	@SuppressLint("SimpleDateFormat")
	private void initContent() {
		Intent intent = getIntent();
		// 0 when the intent has no id.
		redPacketId = intent.getIntExtra("id", 0);

		trafficService = new ActionApi();
		openText.setVisibility(View.GONE);
		lightSunText.setVisibility(View.GONE);
		digitDrawables = new int[] { AppResources.drawable.zero, AppResources.drawable.one,
				AppResources.drawable.two, AppResources.drawable.three, AppResources.drawable.four,
				AppResources.drawable.five, AppResources.drawable.six, AppResources.drawable.seven,
				AppResources.drawable.eight, AppResources.drawable.nine, AppResources.drawable.ten,
				AppResources.drawable.mb };

		// The error labels appear only when the device is offline and CacheTimeUtils also reports
		// false for "specailaction"; otherwise the amount is shown even without a network.
		if (!NetworkUtils.isNetworkEnabled(this) && !CacheTimeUtils.getCacheIsInenetDate("specailaction")) {

			firstAlertText.setText("网络连接错误，请稍后重试。");
			redMainText.setText("重试");
			redMainText2.setText("取消");
			redMainText.setVisibility(View.VISIBLE);
			redMainText2.setVisibility(View.VISIBLE);
		} else {
			// A float extra of 5 becomes "5.0" and is drawn as 5, point, 0 and the final image; a
			// missing extra draws "0.0".
			showFlowDigits(new StringBuilder(String.valueOf(intent.getFloatExtra("flow", 0))).toString());
			firstAlertText.setText("恭喜你获得" + intent.getFloatExtra("flow", 0) + "MB流量");
			playAnimation();

			// A helper that is not configured or fails, or a map without "type", counts as logged
			// out and gets the login and share labels. A logged-in user gets the exchange request
			// at once.
			if (checkRedLogin(this) == null || checkRedLogin(this).get("type") == null) {
				redMainText.setText("登录");
				redMainText2.setText("分享");
				redMainText.setVisibility(View.VISIBLE);
				redMainText2.setVisibility(View.VISIBLE);
			} else {
				requestTraffic(redPacketId);
				redMainText.setText("我的红包");
				redMainText2.setText("分享");
				redMainText.setVisibility(View.VISIBLE);
				redMainText2.setVisibility(View.VISIBLE);
			}

		}
	}

	private void requestTraffic(final int id) {
		ParameterMap params = new ParameterMap();
		params.put("id", new StringBuilder(String.valueOf(id)).toString());
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		trafficService.getTrafficData(ApiUrls.trafficUrl, params,
				new AsyncCallback() {
					@Override
					public void onComplete(HttpResponse response) {
						JSONObject jsonObj;
						try {
							// If the body is not a JSON object, only the main label changes, to
							// the retry text, so the next tap on it repeats the request.
							jsonObj = new JSONObject(response.getBodyAsString());
						} catch (Exception e) {
							redMainText.setText("重试");
							return;
						}
						// A missing "ev" reads as 0, the retry case; codes other than 0 and 1
						// switch the main label to the share text.
						int ev = jsonObj.optInt("ev", 0);
						if (ev == 1) {
							exchangeSuccess = true;
							redMainText.setText("我的红包");
						} else if (ev == 0) {
							cancelText.setText("取消");
							redMainText.setText("重试");
							redMainText.setVisibility(View.VISIBLE);
							redMainText2.setVisibility(View.VISIBLE);
						} else {
							cancelText.setText("取消");
							redMainText.setText("分享");
							redMainText.setVisibility(View.VISIBLE);
							redMainText2.setVisibility(View.VISIBLE);

						}
					}

				});
	}

	/**
	 * Creates the helper named by "loginclassname" through its no-argument constructor and asks
	 * IsRedLogin. Returns null when the name is empty or when loading, creating or casting the
	 * class throws.
	 */
	private Map<String, String> checkRedLogin(Context context) {
		String className = AppConfig.getConfigure().getString("loginclassname", "");

		try {
			if (!"".equals(className)) {
				Class loginClass = Class.forName(className);
				loginHelper = (LoginHelper) loginClass.newInstance();
				return loginHelper.IsRedLogin(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setupClickListeners() {
		clickListener = new ButtonClickListener();
		cancelText.setOnClickListener(clickListener);
		redMainText.setOnClickListener(clickListener);
		redMainText2.setOnClickListener(clickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate; if initContent already requested the exchange and set
		// the "我的红包" label, no second request goes out. When the user has become logged in while
		// this screen was in the background, returning here starts the exchange.
		if (checkRedLogin(this) != null && checkRedLogin(this).get("type") != null) {
			if (!redMainText.getText().equals("我的红包")) {
				requestTraffic(redPacketId);
				redMainText.setText("我的红包");
			}
		}
	}

	/**
	 * 显示流量数字
	 */
	private void showFlowDigits(String result) {
		// Same rendering as the animation screen: one image per digit, index 10 for '.', other
		// characters skipped, and images appended without clearing the row.
		for (int j = 0; j < result.length(); j++) {
			String a = new StringBuilder(String.valueOf(result.charAt(j))).toString();
			if (!".".equals(a)) {
				for (int i = 0; i < 10; i++) {
					if (new StringBuilder(String.valueOf(i)).toString().equals(a)) {
						TextView numText = new TextView(this);
						numText.setBackgroundResource(digitDrawables[i]);
						goldNumLayout.addView(numText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						break;
					}
				}
			} else {
				TextView numText = new TextView(this);
				numText.setBackgroundResource(digitDrawables[digitDrawables.length - 2]);
				goldNumLayout.addView(numText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// The image at the last index always closes the row.
		TextView numText = new TextView(this);
		numText.setBackgroundResource(digitDrawables[digitDrawables.length - 1]);
		goldNumLayout.addView(numText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void playAnimation() {
		// Unlike the animation screen, openText is not hidden first. The row rises 300 pixels over
		// one second, drops back over one second, and then lightSunText appears.
		goldNumLayout.setVisibility(View.VISIBLE);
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
		final TranslateAnimation shakeAnim = new TranslateAnimation(0, 0, 0, -300);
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
		bottomText.bringToFront();
		openText.bringToFront();
		openText.setVisibility(View.VISIBLE);
		goldNumLayout.startAnimation(shakeAnim);
	}

	/**
	 * Same reflection as checkRedLogin, but asks IsLogin with 0 and is used only before opening
	 * TrafficRPActivity.
	 */
	private Map<String, String> checkLogin(Context context) {
		String className = AppConfig.getConfigure().getString("loginclassname", "");

		try {
			if (!"".equals(className)) {
				Class loginClass = Class.forName(className);
				loginHelper = (LoginHelper) loginClass.newInstance();
				return loginHelper.IsLogin(context, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The cancel text returns result code 300 with the exchange flag and packet id to the
			// launching activity.
			if (v.getId() == AppResources.id.txt_cancelred) {// cancel
				Intent newIntent = new Intent();
				newIntent.putExtra("isExchangeSuccess", exchangeSuccess);
				newIntent.putExtra("id", redPacketId);
				setResult(300, newIntent);
				finish();
				finish();
			}
			// The main text's action depends on its current label, set by initContent,
			// requestTraffic or onResume.
			if (v.getId() == AppResources.id.txt_red_main) {
				if (redMainText.getText().equals("重试")) {
					requestTraffic(redPacketId);// 重试
				} else if (redMainText.getText().equals("登录")) {// 登陆

					String className = AppConfig.getConfigure().getString("loginclassname", "");
					try {
						if (!"".equals(className)) {
							Class loginClass = Class.forName(className);
							loginHelper = (LoginHelper) loginClass
									.newInstance();
							// Calls IsLogin with 1 and ignores its result; onResume requests the
							// exchange once a later check reports a login type.
							loginHelper.IsLogin(RPMainActivity.this, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (redMainText.getText().equals("分享")) {// share
					startActivity(new Intent(RPMainActivity.this, ShareActivity.class));
				} else if (redMainText.getText().equals("我的红包")) {// 我的红包
					Map<String, String> redmap = checkLogin(RPMainActivity.this);
					if (redmap != null) {
						String type = redmap.get("type");
						// Only a login of type "2" proceeds. Its "fuss" value is stored for later
						// requests, and the same intent is set as result 300 and started before
						// this screen finishes; other types do nothing.
						if (type != null && "2".equals(type)) {
							String fuss = redmap.get("fuss");
							AppConfig.getConfigure().setString("fuss", fuss);
							Intent intent = new Intent(RPMainActivity.this,
									TrafficRPActivity.class);
							intent.putExtra("isExchangeSuccess", exchangeSuccess);
							intent.putExtra("id", redPacketId);
							setResult(300, intent);
							startActivity(intent);
							finish();
						}
					}
				}
			}
			// Cancelling here finishes without setting a result, unlike the cancel text. Sharing
			// opens ShareActivity and keeps this screen open.
			if (v.getId() == AppResources.id.txt_red_main2) {
				if (redMainText2.getText().equals("取消")) {// cancel
					finish();
				} else if (redMainText2.getText().equals("分享")) {// share

					Intent intent = new Intent(RPMainActivity.this, ShareActivity.class);
					startActivity(intent);
				}
			}

		}
	}

}
