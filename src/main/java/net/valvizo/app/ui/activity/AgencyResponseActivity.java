/*
 * Shows search, scholar or map pages in a ProgressWebView, with back, forward, home, refresh and
 * share controls. initView reads the "content" extra. The values google_scholar and google_map
 * load fixed pages. Any other value is a query, which is loaded through the search host only when
 * the isFirstLoad preference is true; the preference is then reset. The field reruns a query on
 * Enter, and after each load onPageFinished rewrites the field and refreshes the forward button.
 * showShare sends shareContent, which initView sets.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.widget.ProgressWebView;
import net.valvizo.app.ui.widget.ShowResEdit;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;

/**
 * 处理搜索响应页面
 * */
public class AgencyResponseActivity extends Activity {

	/**
	 * Holds the last query typed in the field. It is separate from the local variable of the same
	 * name in initView, so it stays null until Enter is pressed.
	 */
	private String content;

	private ProgressWebView webView;

	private ShowResEdit searchEd;

	private RelativeLayout backBtn, homeBtn, shareBtn, forwardBtn;

	private Button refreshBtn, forwardBtnBg;

	/**
	 * Sent as the title link, text and site link of the share dialog. It is set once in initView
	 * and not updated as later pages load.
	 */
	private String shareContent;

	public static final String GOOGLE_MAP = "https://www.google.cn/maps/";
	public static final String GOOGLE_SCHOLAR = "https://scholar.proxy-host.example/scholar/";
	public static final String GOOGLE_SEARCH = "https://search.proxy-host.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agency_response);
		initView();
		initListener();
	}

	/**
	 * 点击事件
	 */
	private void initListener() {
		searchEd.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter with empty text shows a toast and returns false. Otherwise the text is
				// URL-encoded into the query: "a b" becomes q=a%20b. Enter is still not consumed,
				// because control falls through to the final return false.
				if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					content = searchEd.getText().toString();
					if (content.length() == 0) {
						Toast.makeText(MainApplication.mContext,R.string.agnecy_search_toast, Toast.LENGTH_SHORT).show();
						return false;
					} else {
						String searchJson = "https://search.proxy-host.example/search?q="+ Uri.encode(content);
						webView.loadUrl(searchJson);

					}
				}

				// Back walks the web history first and closes the screen only when no history is
				// left. Returning true keeps the key from reaching the activity.
				if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
					return true;
				}
				// Returning false leaves other keys unconsumed, so the field's normal key handling
				// still runs.
				return false;

			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		// With no forward history goForward does nothing; isGofward makes this button unclickable
		// in that case.
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});

		homeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fromAgency flag is written to preferences before MainActivity is started and
				// this screen finishes.
				PreferencesUtils.getInstance().putBoolean("fromAgency",
						true);
				Intent intent = new Intent(MainApplication.mContext,
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
			}

		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

	}

	/**
	 * 初始化搜索结果界面
	 */
	private void initView() {

		String content = getIntent().getStringExtra("content");
		searchEd = (ShowResEdit) findViewById(R.id.ed_response_search);
		webView = (ProgressWebView) findViewById(R.id.wv_resposne_view);
		backBtn = (RelativeLayout) findViewById(R.id.btn_webview_back);
		forwardBtn = (RelativeLayout) findViewById(R.id.btn_webview_forward);
		shareBtn = (RelativeLayout) findViewById(R.id.btn_webview_what);
		homeBtn = (RelativeLayout) findViewById(R.id.btn_webview_home);
		forwardBtnBg = (Button) findViewById(R.id.bg_webview_forward);
		refreshBtn = (Button) findViewById(R.id.iv_response_refresh);

		NetUtils.initNetType(MainApplication.mContext);
		if (NetUtils.isWifiContected()) {
			/** 获取Wifi地址 */
			@SuppressWarnings("unused")
			String wifiIp = NetUtils.getWifiIp(MainApplication.mContext);
			// The field shows a fixed label for google_scholar, the map address for google_map,
			// and the query itself for anything else.
			if (content.equals("google_scholar")) {
				String s = "学术搜索";
				searchEd.setText(s);
			} else if (content.equals("google_map")) {
				String s = "https://www.google.cn/maps/";
				searchEd.setText(s);
			} else {
				if(content!=null){
					searchEd.setText(content);
				}
				
			}
		} else {
			/** 获取Wifi地址 */
			@SuppressWarnings("unused")
			String wifiIp = NetUtils.getWifiIp(MainApplication.mContext);
			if (content.equals("google_scholar")) {
				String s = "学术搜索";
				searchEd.setText(s);
			} else if (content.equals("google_map")) {
				String s = "https://www.google.cn/maps/";
				searchEd.setText(s);
			} else {
				if(content!=null){
					searchEd.setText(content);
				}
				
			}
		}
		// Settings are applied before the first loadUrl, so wide viewport, zoom and JavaScript
		// already apply to the first page.
		webViewsettings(webView);

		if (content.equals("google_scholar")) {
			webView.loadUrl("https://scholar.proxy-host.example/scholar/");
			shareContent = "Google 学术搜索" + GOOGLE_SCHOLAR;
		} else if (content.equals("google_map")) {
			shareContent = "Google地图" + GOOGLE_MAP;
			webView.loadUrl(GOOGLE_MAP);
		} else {
			PreferencesUtils preferencesUtils = PreferencesUtils.getInstance();
			// AgencyServiceActivity sets isFirstLoad to true before it starts this screen for a
			// typed query. Here it is reset after loading, so any later creation of this screen
			// while the flag is false finishes at once.
			Boolean isFirstLoad = preferencesUtils.getBoolean("isFirstLoad",
					false);
			if (isFirstLoad) {
				webView.loadUrl("https://search.proxy-host.example/search?q=" + Uri.encode(content));
				preferencesUtils.putBoolean("isFirstLoad", false);
			} else {
				finish();
			}
			// For queries the shared text is the encoded search address itself.
			shareContent = "https://search.proxy-host.example/search?q=" + Uri.encode(content);
		}

		// Returning false from shouldOverrideUrlLoading keeps every link navigation inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Pages on the search host clear the field. On Wi-Fi, the scholar start page shows
				// the fixed label, and any other page shows its URL with the scholar host replaced
				// by the Wi-Fi address. Off Wi-Fi the field is left unchanged.
				if (url.indexOf("s.proxy-host.example") > -1) {
                    searchEd.setText("");
                } else {
                    if (NetUtils.isWifiContected()) {
                        String wifiIp = NetUtils
                                .getWifiIp(MainApplication.mContext);
                        if (url.equals(GOOGLE_SCHOLAR)) {
                            searchEd.setText("学术搜索");
                        }else{
                        	
                               String replaceUrl = url.replace("scholar.proxy-host.example", wifiIp);
                               searchEd.setText(replaceUrl);
                              
                           
                        }
                    }

                }
				// After every load the field loses focus and the forward button is brought up to
				// date.
				searchEd.clearFocus();
				isGofward();
				super.onPageFinished(view, url);
			}
		});

	}

	/**
	 * webview设置
	 * 
	 * @param webview
	 */
	private void webViewsettings(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

	}

	/**
	 * The forward button is active, with its enabled image, only while the WebView history has a
	 * forward entry. onPageFinished calls this after each load.
	 */
	public void isGofward() {
		if (webView.canGoForward()) {
			forwardBtnBg.setBackgroundResource(R.drawable.webview_forward);
			forwardBtn.setClickable(true);
		} else {
			forwardBtnBg.setBackgroundResource(R.drawable.webview_forward_false);
			forwardBtn.setClickable(false);
		}
	}

	/**
	 * 分享内容
	 */
	private void showShare() {
		// ShareSDK is initialised on every share. Four platforms are hidden from the dialog before
		// it is shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareContent);
		// text是分享文本
		oks.setText(shareContent);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareContent);

		// 隐藏腾讯微博
		oks.addHiddenPlatform(TencentWeibo.NAME);

		oks.addHiddenPlatform(Wechat.NAME);

		oks.addHiddenPlatform(WechatFavorite.NAME);

		oks.addHiddenPlatform(WechatMoments.NAME);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
