/*
 * Shows the bundled FAQ page in a JavaScript-enabled WebView, with a progress view covering the
 * wait. Loading is deferred by one second through a Handler, and the progress view is hidden once
 * the page finishes. The back button returns to MainActivityGroup and finishes this screen. The
 * ActivityController passed in is ignored.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import net.valvizo.ActivityController.ActivityController;

public class HelpNew extends Activity implements BaseActivityInterface {
	private WebView webView;
	private View dataloadprocess;
	private ImageButton btnback;
	private OnClickListener on_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_new);
		btnback = (ImageButton) findViewById(R.id.btntjback);
		CreateOnClickListener();
		btnback.setOnClickListener(on_back);
		dataloadprocess = findViewById(R.id.progress);
		webView = (WebView) this.findViewById(R.id.mywebview);
		webView.getSettings().setJavaScriptEnabled(true);
		// r must be posted after webView is assigned, because r reads the field when it runs, not
		// when it is created.
		handler.postDelayed(r, 1000);
	}

	private void CreateOnClickListener() {
		on_back = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpNew.this, MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		};
	}

	// webview loading the local html
	private Handler handler = new Handler();

	final Runnable r = new Runnable() {
		public void run() {
			webView.loadUrl("file:///android_asset/faq.html");
			webView.setScrollBarStyle(8);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Hides the loading indicator only once the page has loaded.
					dataloadprocess.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}
			});
		}
	};

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
	}

	@Override
	public void exeAfterViewShow() {
	}

}
