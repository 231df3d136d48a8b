/*
 * Settings screen: onCreate reads the saved proxy host and port from preferences to build a proxy
 * controller. It then finds the views, builds one click listener per row from helper classes that
 * receive this activity, shows the stored image-quality label and mirrors the proxy's running
 * state in the checkbox. An ActivityControllerHost wraps a layout used for in-screen popups, and
 * both the back key and the upgrade check go through it. UpgradeCheckTask fetches version
 * information off the UI thread and reports the outcome through that popup host or a toast.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;
import net.valvizo.proxy.ProxyFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerateSet extends Activity{
	
	/**
	 * Built in onCreate from the values stored under ValvizoProxyHost and ValvizoProxyPort, with
	 * an empty string when either is missing. syncProxyState reads its state and onActivityResult
	 * toggles it.
	 */
	net.valvizo.proxy.ProxyController proxy;
	CheckBox proxySwitch;

	/** 自定义弹出提示框 */
	net.valvizo.ActivityController.ActivityControllerHost controller;
	
	private String upgradeContent;
	private String downloadUrl;
	private ImageButton backButton;
	private RelativeLayout imgCompressLayout;
	private RelativeLayout signalLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout lockSetLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout adviceLayout;
	private RelativeLayout praiseLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout cityChangeLayout;
	private RelativeLayout codeLayout;
	private TextView qualityText;
	
	private View.OnClickListener backListener;
	private View.OnClickListener imgCompressListener;
	private View.OnClickListener signalListener;
	private View.OnClickListener helpListener;
	private View.OnClickListener adviceListener;
	private View.OnClickListener lockSetListener;
	private View.OnClickListener praiseListener;
	private View.OnClickListener updateListener;
	private View.OnClickListener aboutListener;
	private View.OnClickListener inviteListener;
	private View.OnClickListener cityChangeListener;
	private View.OnClickListener proxySwitchListener;
	private View.OnClickListener codeListener;
	
	/**
	 * Stored image-quality index taken from the click_time preference; showQuality maps 0 to 3
	 * onto labels.
	 */
	private int clickTime=0;
	
	/** 更新模块相关变量 */
	private String upgradeVersion="";
	/** 是否有版本更新 */
	private boolean hasUpgrade = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerateset);
		
		/** 初始化代理服务类 */
		proxy = ProxyFactory.getAccelerateProxy(this, MainApplication.preferences.getString("ValvizoProxyHost", ""), 
				MainApplication.preferences.getString("ValvizoProxyPort", ""));
		
		// Views and listeners must both exist before the setOnClickListener calls below wire them
		// together; a view not yet found would be null there.
		initViews();
		initListeners();
		backButton.setOnClickListener(backListener);
		signalLayout.setOnClickListener(signalListener);
		imgCompressLayout.setOnClickListener(imgCompressListener);
		helpLayout.setOnClickListener(helpListener);
		adviceLayout.setOnClickListener(adviceListener);
		praiseLayout.setOnClickListener(praiseListener);
		updateLayout.setOnClickListener(updateListener);
		aboutLayout.setOnClickListener(aboutListener);
		proxySwitch.setOnClickListener(proxySwitchListener);
		inviteLayout.setOnClickListener(inviteListener);
		cityChangeLayout.setOnClickListener(cityChangeListener);
		lockSetLayout.setOnClickListener(lockSetListener);
		codeLayout.setOnClickListener(codeListener);
		
		// Both steps write into views found by initViews, so they have to run after it.
		initClickTime();
		syncProxyState();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);       //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长 
	}
	
	
	/**
	 * 初始化所有Listener
	 */
	private void initListeners() {
		backListener = new SettingBackClickListener(this);
		
		signalListener = new SignalClickListener(this);	
		
		cityChangeListener = new CityChangeClickListener(this);		
		
		proxySwitchListener = new ProxySwitchClickListener(this);
		
		imgCompressListener = new ImgCompressClickListener(this);
		
		helpListener = new HelpClickListener(this);		
		
		codeListener = new CodeClickListener(this);
		
		adviceListener = new AdviceClickListener(this);
		
		lockSetListener = new LockSetClickListener(this);	
		
		praiseListener = new PraiseClickListener(this);
		
		updateListener = new UpdateClickListener(this);
		
		inviteListener = new InviteClickListener(this);
		
		aboutListener = new AboutClickListener(this);
	}
	/**
	 * 读取已保存的图片质量并显示
	 */
	private void initClickTime()
	{
		// The preference stores the index as a string and defaults to "1", so with nothing saved
		// the high-quality label is shown.
		clickTime = Integer.valueOf(MainApplication.preferences.getString("click_time", "1"));
		showQuality(clickTime);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK flips the proxy: a running proxy is closed and a stopped one is opened. Any
		// other result code, including a cancelled child, leaves the proxy alone and returns to
		// MainActivity with the right-slide animation.
		if (resultCode == Activity.RESULT_OK) {
			if (proxy.ProxyState()) {
				// 关闭代理
				proxy.closeProxy();
			}
			else {
				// 开启代理
				proxy.openProxy();
			}
		}
		else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Called right after finish so the exit plays the slide animation instead of the
			// default transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set to null so that an UpgradeCheckTask still running when the screen goes away stops in
		// applyUpgradeResult before touching views.
		controller = null;
		super.onDestroy();
	}
	
	private void showQuality(int clickTime) {	
		// Maps the index to a label: 0 original, 1 high, 2 middle, 3 low. Any other value leaves
		// the text as laid out.
		switch (clickTime) {
		case 0://原图
			qualityText.setText(R.string.original);
			break;
		case 1://高清
			qualityText.setText(R.string.high);
			break;
		case 2://标清
			qualityText.setText(R.string.middle);
			break;
		case 3://省流
			qualityText.setText(R.string.low);
			break;

		default:
			break;
		}
	}
	
	private void syncProxyState() {
		// The checkbox only mirrors the proxy; its state comes from the controller, not from
		// preferences.
		if (proxy.ProxyState()) {
			proxySwitch.setChecked(true);
		}
		else {
			proxySwitch.setChecked(false);
		}
	} 
	
	private void initViews() {
		backButton = (ImageButton)this.findViewById(R.id.btnback);
		signalLayout=(RelativeLayout)this.findViewById(R.id.layoutsignal);
		imgCompressLayout = (RelativeLayout)this.findViewById(R.id.layoutimgcompress);
		helpLayout = (RelativeLayout)this.findViewById(R.id.layouthelp);
		adviceLayout = (RelativeLayout)this.findViewById(R.id.layoutadvice);
		lockSetLayout = (RelativeLayout)this.findViewById(R.id.layoutlockset);
		praiseLayout = (RelativeLayout)this.findViewById(R.id.layoutpingjia);
		updateLayout = (RelativeLayout)this.findViewById(R.id.layoutupdate);
		aboutLayout = (RelativeLayout)this.findViewById(R.id.layoutabout);
		proxySwitch = (CheckBox) this.findViewById(R.id.rbSetOpen);
		qualityText = (TextView) this.findViewById(R.id.tv_imgquality);
		codeLayout=(RelativeLayout) this.findViewById(R.id.layoutcode);
		cityChangeLayout=(RelativeLayout) this.findViewById(R.id.layoutjifangchange);
		inviteLayout=(RelativeLayout) this.findViewById(R.id.layoutinvite);
		/** 自定义弹出View */
		RelativeLayout RelativeLayoutView = 
				(RelativeLayout) this.findViewById(R.id.SettingLayoutView);
		// Wraps the SettingLayoutView container. onKeyDown reads its child count to decide whether
		// back closes a popup or leaves the screen.
		controller = new ActivityControllerHost(RelativeLayoutView,
				AccelerateSet.this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first dismisses whatever popup the controller holds, and only when none is open
		// does it go to MainActivity. Either way the event is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller.getChildCount() > 0) {
				controller.ClearView();
			}
			else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			flag = true;
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 检查软件版本升级
	 */
	class UpgradeCheckTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the request popup before the network call; applyUpgradeResult clears it when
			// the task finishes.
			controller.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeRequestDatalayout,
					true, "");
		}

		@Override
		protected String doInBackground(String... params) {
			return requestUpgradeInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applyUpgradeResult(result);
		}

		/**
		 * Runs on the worker thread and sends the installed versionName plus the platform string
		 * android to the update API. A null response yields the empty string and any exception
		 * yields a single space.
		 */
		protected String requestUpgradeInfo(String... params) {
			String bodyAsText = "";
			try {
				PackageManager manager = AccelerateSet.this.getPackageManager();
				PackageInfo info;
				info = manager.getPackageInfo(AccelerateSet.this.getPackageName(), 0);
				String version = info.versionName;
				HttpResponse httpResponse = MainApplication.apiClient.updatesoft(
						version, "android");
				if (httpResponse != null) {
					bodyAsText = httpResponse.getBodyAsString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bodyAsText = " ";
			}
			return bodyAsText;
		}

		protected void applyUpgradeResult(String result) {
			super.onPostExecute(result);
			// A result that arrives after onDestroy is dropped here.
			if (controller == null) {
				return;
			}
			controller.ClearView();
			// Reads hasUpgrade, downURL, content and ver. If any key is missing or the body is not
			// JSON, hasUpgrade is reset to false, so the lasettest_version toast appears instead
			// of the upgrade popup.
			if (!Utils.isEmpty(result)) {
				JSONObject upgradeObject;
				try {
					upgradeObject = new JSONObject(result);
					hasUpgrade = upgradeObject.getBoolean("hasUpgrade");
					downloadUrl=upgradeObject.getString("downURL");
					upgradeContent=upgradeObject.getString("content");
					upgradeVersion=upgradeObject.getString("ver");
				} catch (JSONException e1) {
					hasUpgrade = false;
					e1.printStackTrace();
				}
				// Only a true flag opens UpgradeLayout, which receives the URL, content and
				// version in that order.
				if(hasUpgrade){
					controller
					.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeLayout,true, downloadUrl,upgradeContent,upgradeVersion);
				}else{
					Toast.makeText(AccelerateSet.this.getApplicationContext(), R.string.lasettest_version, Toast.LENGTH_LONG).show();						
				}					
			} 
		}
	}
	
}
