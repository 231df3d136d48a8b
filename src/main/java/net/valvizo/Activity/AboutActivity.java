/*
 * Shows an about screen that displays the installed version name and wires buttons either to
 * outside web pages, opened with ACTION_VIEW intents, or to navigation through the shared
 * ActivityController. The back button, the terms-of-service button and the Back key all use
 * activityController, which is only set through setActivityController, so the host must inject it
 * before these can be used. The Back key also releases the controller and replaces this screen
 * with HelpAndAbout.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.util.Utils;

public class AboutActivity extends Activity implements BaseActivityInterface {

	/**
	 * Injected by the hosting controller; the back-button and terms handlers read it at click
	 * time, and onKeyDown clears it and sets it to null.
	 */
	public ActivityController activityController;
	/** 返回按钮 **/
	private ImageButton btnBack;
	/** 访问我们的官方网站 **/
	private Button btnToOfficalWeb;
	/** 访问我们的官方微博 **/
	private Button btnToWeibo;
	/** 访问我们的官方腾讯微博 **/
	private Button btnToQQ;

	/** 用户服务协议 **/
	private Button btnTermService;
	
	
   	
	private TextView txtMarketInfo;
	
	
	
	/** 版本号 **/
	private TextView txtVersionNumber;
	
	/**
	 * The five handlers are built once in CreateOnClickListener and then attached in onCreate.
	 */
	private View.OnClickListener on_officalweb;
	private View.OnClickListener on_weibo;
	private View.OnClickListener on_toqq;
	private View.OnClickListener on_back;
	private View.OnClickListener on_termservice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_valvizo);
		
		btnBack = (ImageButton) this.findViewById(R.id.btntjback);
		btnToOfficalWeb = (Button) this.findViewById(R.id.btn_official_website);
		btnToWeibo = (Button) this.findViewById(R.id.btn_official_weibo);
		btnToQQ = (Button) this.findViewById(R.id.btn_official_qq);
		btnTermService = (Button) this.findViewById(R.id.btn_official_server);
		txtVersionNumber = (TextView) this.findViewById(R.id.appVersionNumber);
		txtMarketInfo=(TextView)this.findViewById(R.id.txt_market_info);
		
		// This has to run before the setOnClickListener calls below; otherwise the listener fields
		// are still null, and the buttons would get no handler.
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnToOfficalWeb.setOnClickListener(on_officalweb);
		btnToWeibo.setOnClickListener(on_weibo);
		btnToQQ.setOnClickListener(on_toqq);
		btnTermService.setOnClickListener(on_termservice);
		// The version comes from the package manager's record for this app and gets a "v" prefix,
		// so a versionName of 1.2 shows as v1.2. If the lookup throws NameNotFoundException, the
		// text keeps its layout default.
		try
		{
			PackageManager packageManager=getPackageManager();
			PackageInfo packInfo=packageManager.getPackageInfo(getPackageName(), 0);
			String version=packInfo.versionName;
			txtVersionNumber.setText("v"+version);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String market="";
		if (!Utils.isEmpty(market))
		{
			txtMarketInfo.setText(market);
			txtMarketInfo.setVisibility(View.VISIBLE);
			txtMarketInfo.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					String uriPath="";
					Uri uri=Uri.parse(uriPath);
					Intent it=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			});
		}
	}

	// 创建所有的OnClick Handler
	private void CreateOnClickListener() {
		// Each web handler parses a fixed URL and sends it as an ACTION_VIEW intent, so the system
		// picks the app that opens it.
		on_officalweb = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.app-site.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		};

		on_weibo = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://weibo.com/app-example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		};

		on_toqq = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://t.qq.com/app-example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		};

		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation is left to the controller, which owns the stack of views inside
				// the group.
				activityController.LoadPreviousAcitvity();
			}
		};

		on_termservice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the controller to show the TermOfService view, passing no extra data.
				activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TermOfService,null);
			}
		};
	}
	
	/* 处理返回键退出activity */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// On Back, the controller's view is cleared and the reference dropped before HelpAndAbout
		// starts and this activity finishes. Returning true consumes the key so the default Back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        activityController.ClearView();
	        activityController = null;
            Intent intent = new Intent(AboutActivity.this,HelpAndAbout.class);
            this.startActivity(intent);
            this.finish();  
             
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	/**
	 * Nothing needs to happen once the controller has shown this view.
	 */
	@Override
	public void exeAfterViewShow() {
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		activityController = _activitycontroller;
	}
}
