/*
 * Builds the help-and-about screen. Six buttons and a back button each get a click listener. Each
 * listener hands navigation to an injected ActivityController, opens a system share chooser, opens
 * the store page, or checks stored upgrade info. onCreate builds all listeners first and only then
 * attaches them, so BtnClickListener must run before the setOnClickListener calls. The controller
 * arrives later through setActivityController and is read only when a button is clicked, so it
 * must be set before the user taps anything.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory.ActivityViewEnum;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory.RelativeLayoutEnum;
import net.valvizo.app.MainApplication;
import net.valvizo.util.NetUtil;

import org.json.JSONObject;

public class HelpAndAbout extends Activity implements BaseActivityInterface {
	private Button btnadviceback, btninvitefriend, btnCheckUpdate, btnCommenQuestion,
			btnScore, btnAboutValviZo;
	private OnClickListener on_adviceback, on_invitefriend, on_CheckUpdate, on_CommenQuestion,
			on_Score, on_AboutValviZo, on_back;
	private ImageButton btnBack;
	private RelativeLayout LayoutContent;
	private ActivityController activityController;
	private LayoutController layoutcontroller;

    int downLoadFileSize;
    String fileEx,fileNa;
    String filename;
    ProgressBar pb2;
    TextView tv;
    private String url,content;
    int fileSize;
    int index = 0;
    /**
     * Refilled from the stored upgrade JSON on every update-button click, so a true left over from
     * an earlier click never survives a later failed parse.
     */
    private boolean hasUpgrade = false;
    String vname ="";
    JSONObject obj = null;
    public boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpandabout);
		btninvitefriend = (Button) findViewById(R.id.btn1);
		btnadviceback = (Button) findViewById(R.id.btn3);
		btnCheckUpdate = (Button) findViewById(R.id.btn4);
		btnCommenQuestion = (Button) findViewById(R.id.btn2);
		btnScore = (Button) findViewById(R.id.btn5);
		btnAboutValviZo = (Button) findViewById(R.id.btn6);
		LayoutContent = (RelativeLayout) findViewById(R.id.jiaozhunAlertView);
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		// Fills the listener fields; attaching before this call would register null listeners and
		// the buttons would do nothing.
		BtnClickListener();
		btninvitefriend.setOnClickListener(on_invitefriend);
		btnadviceback.setOnClickListener(on_adviceback);
		btnCheckUpdate.setOnClickListener(on_CheckUpdate);
		btnCommenQuestion.setOnClickListener(on_CommenQuestion);
		btnScore.setOnClickListener(on_Score);
		btnAboutValviZo.setOnClickListener(on_AboutValviZo);
		btnBack.setOnClickListener(on_back);
		// Wraps the content RelativeLayout; only the update listener uses it, to show the upgrade
		// panel.
		layoutcontroller = new LayoutController(LayoutContent,  HelpAndAbout.this);
		
	}

	/**
	 * Creates one listener per button; each reads activityController or layoutcontroller at click
	 * time, not when it is created.
	 */
	public void BtnClickListener() {

		on_back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation goes through the injected controller instead of finish(), so
				// setActivityController must already have run.
				activityController.LoadPreviousAcitvity();
			}
		};
		on_CommenQuestion = new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityController.LoadNextAcitivity(
						ActivityViewEnum.HelpActivity, null, true);
			}
		};

		on_adviceback = new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityController.LoadNextAcitivity(
						ActivityViewEnum.SuggestionMessage, null);
			}
		};

		on_invitefriend = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Count the invite event
				MobclickAgent.onEvent(HelpAndAbout.this, "invitefriends");
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// A missing user id is spliced into the share text as an empty string, leaving
				// just the fixed prefix followed by ".html".
				String userId = MainApplication.mPref.getString(
						"ValvizoUserId", "");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						"推荐上网加速流量节省软件“加速宝”，加速最高可达300%，流量节省可高达80%，手机上网必备！免费下载:http://share.example/sms/"
								+ userId + ".html" + " (来自@加速宝)");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser lets the user pick the target app and is started with request code
				// 3.
				startActivityForResult(Intent.createChooser(intent, "邀请"), 3);
			}
		};

		on_CheckUpdate = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Update info comes from the JSON that SplashActivity saved under "upgrade". Any parse
					// failure, including a missing key, forces hasUpgrade to false, so the user is
					// told the app is up to date. Fields read before the failing key still keep
					// their new values.
					JSONObject json = new JSONObject(PreferencesUtils.getInstance().getString("upgrade", ""));
					hasUpgrade = json.getBoolean("hasUpgrade");
					url = json.getString("downURL");
					content = json.getString("content");
					vname = json.getString("ver");
				} catch (Exception e1) {
					hasUpgrade = false;
					e1.printStackTrace();
				}
				
				// Three gates decide the outcome. With no network, a toast asks the user to turn
				// networking on. With update prompts disabled (IS_CHECK_UPDATE false), a toast
				// says prompts are off. Otherwise only a "wifi" or "mobile" network type reaches
				// the upgrade check, and any other type shows nothing at all.
				if(MainApplication.isNetworkAvailable()){
				
					if(MainApplication.IS_CHECK_UPDATE){
						String getnetType = NetUtil.getnetType(HelpAndAbout.this);
						if(getnetType.equals("wifi")||getnetType.equals("mobile"))
						{
							if(hasUpgrade){
								// Passes the download URL, change notes and version name parsed
								// above to the upgrade panel.
								layoutcontroller.showLayout(RelativeLayoutEnum.UpgradeLayout, url, content,vname);
							}else{
								Toast.makeText(getApplicationContext(), "已经是最新版本了！", Toast.LENGTH_LONG).show();
							}
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "您已经选择不再显示提示更新版本了", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "网络连接超时，无法更新最新版本,请打开网络", Toast.LENGTH_LONG).show();
				}
				
			}
		};

		on_Score = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Asks a store app for this package's details page. When no app handles market
					// URIs, startActivity throws ActivityNotFoundException, which the catch turns
					// into a toast.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							HelpAndAbout.this,
							"您还没有安装任何应用市场,请先安装再评分吧!",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		on_AboutValviZo = new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityController.LoadNextAcitivity(
						ActivityViewEnum.AboutActivity, null);
			}
		};
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() {

	}
}
