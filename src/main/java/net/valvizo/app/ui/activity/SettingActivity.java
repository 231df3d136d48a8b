/*
 * Lists settings rows, each opening another screen, the store page, an invite overlay or an
 * upgrade check, and shows the current cache size. onCreate binds the views, wraps the root layout
 * in a LayoutController for overlays, then attaches all row listeners. The update row runs the
 * same background upgrade request as MainActivity when a network is available. Analytics session
 * tracking is paired in onResume and onPause.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.turbomanage.httpclient.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.ui.activity.SpaceManageActivty;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {

	@InjectView(R.id.disc_layout)
	RelativeLayout discLayout;

	@InjectView(R.id.advice_layout)
	RelativeLayout adviceLayout;

	@InjectView(R.id.invite_layout)
	RelativeLayout inviteLayout;

	@InjectView(R.id.pingjia_layout)
	RelativeLayout pingjiaLayout;

	@InjectView(R.id.help_layout)
	RelativeLayout helpLayout;

	@InjectView(R.id.code_layout)
	RelativeLayout codeLayout;

	@InjectView(R.id.about_layout)
	RelativeLayout aboutLayout;

	@InjectView(R.id.disc_value_tv)
	TextView discValueTv;

	@InjectView(R.id.update_layout)
	RelativeLayout updateLayout;

	private LayoutController layoutController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, and initListener must follow this, because it dereferences
		// the injected fields.
		ButterKnife.inject(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.SettingLayoutView);
		layoutController = new LayoutController(root, this);
		initListener();
	}

	public void initListener() {
		// Set only here, from getCacheSize(0), and formatted into units such as KB or MB by the
		// platform Formatter.
		discValueTv.setText(Formatter.formatFileSize(this, CacheDataManager.getInstance().getCacheSize(
				0)));
		discLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), SpaceManageActivty.class);
				intent.putExtra("sign", 0);
				startActivity(intent);
			}
		});
		inviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.InViteFriendsLayout, true, "");
			}
		});
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent help = new Intent(view.getContext(), HelpActivity.class);
				// Each of the help, suggestion and device-code rows stores the string "set" under
				// its own key before starting its screen.
				PreferencesUtils.getInstance().putString("help", "set");
				startActivity(help);
			}
		});
		adviceLayout.setOnClickListener(new View.OnClickListener() {// 建议留言
					@Override
					public void onClick(View view) {
						Intent advice = new Intent(view.getContext(), SuggestionMessage.class);
						PreferencesUtils.getInstance().putString("suggest", "set");
						startActivity(advice);
					}
				});
		pingjiaLayout.setOnClickListener(new View.OnClickListener() {// 软件评价
					@Override
					public void onClick(View view) {
						try {
							Intent pinglun = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse("market://details?id=" + view.getContext().getPackageName());
							pinglun.setData(uri);
							startActivity(pinglun);
						} catch (Exception ex) {
							Toast.makeText(view.getContext(), R.string.evalute_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		codeLayout.setOnClickListener(new View.OnClickListener() {// 设备码
					@Override
					public void onClick(View view) {
						try {
							Intent advice = new Intent(view.getContext(), DeviceCodeActivity.class);
							PreferencesUtils.getInstance().putString("code", "set");
							startActivity(advice);
						} catch (Exception ex) {
							Toast.makeText(view.getContext(), R.string.evalute_tip,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		updateLayout.setOnClickListener(new View.OnClickListener() {// 软件更新
					@Override
					public void onClick(View view) {
						// Without a connection the task is not started and only the check_upgrade
						// toast is shown.
						if (NetUtils.isNetContect()) {
							RequestTask init = new RequestTask();
							init.execute("======");
						} else {
							Toast.makeText(view.getContext(), R.string.check_upgrade, 1).show();
						}
					}
				});

		aboutLayout.setOnClickListener(new View.OnClickListener() { // 关于
					@Override
					public void onClick(View view) {
						Intent lianxi = new Intent(view.getContext(), AboutActivity.class);
						startActivity(lianxi);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so the analytics session covers only the time this screen is
		// in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Same flow as MainActivity's RequestTask: waiting overlay, version request in the background,
	 * then an upgrade overlay, nothing, or a toast.
	 */
	private class RequestTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request starts, and removed by clearView whatever
			// the outcome.
			layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeRequestDatalayout, true, "");
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				final String pName = getPackageName();
				// The installed versionName is sent with "android"; any exception, including an
				// unknown package name or a failed request, leaves the result empty.
				final String versionName = getPackageManager().getPackageInfo(pName, 0).versionName;
				HttpResponse rResponse = ValvizoHttpApi.getInstance().updatesoft(versionName, "android");
				result = "";
				if (rResponse != null) {
					result = rResponse.getBodyAsString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layoutController.clearView();
			// An empty result shows the check_upgrade toast, the same one used when offline.
			if (StringUtils.isNotEmpty(result)) {
				boolean hasUpgrade = false;
				String url = "";
				String content = "";
				String vname = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					// All four keys must be present with the right types: for a reply of only
					// {"hasUpgrade":false}, getBoolean succeeds but getString("downURL") throws,
					// and the catch keeps hasUpgrade false.
					hasUpgrade = jsonObject.getBoolean("hasUpgrade");
					url = jsonObject.getString("downURL");
					content = jsonObject.getString("content");
					vname = jsonObject.getString("ver");
				} catch (JSONException e) {
					hasUpgrade = false;
					e.printStackTrace();
				}
				if (hasUpgrade) {
					layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeLayout, true, url, content, vname);
				}
			} else {
				Toast.makeText(SettingActivity.this, R.string.check_upgrade, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
