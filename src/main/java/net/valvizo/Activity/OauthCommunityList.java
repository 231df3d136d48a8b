/*
 * Offers buttons for four social platforms. A tap checks connectivity through
 * MainApplication.isNetworkAvailable: if there is no network it shows a long toast, otherwise it
 * calls login with the ShareSDK platform name. login attaches a listener and starts authorization.
 * On success the listener finishes the activity and posts a message with arg1 2 to the handler
 * built in onCreate. handleMessage then opens a silent share for that platform through keyShare
 * and saves the platform name, user id, nickname and avatar into MainApplication.mPref. The back
 * button and the hardware back key both start MainActivityGroup and finish this screen.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import net.valvizo.app.MainApplication;
import net.valvizo.sharesdk.ShareContentCustomizeCallback;
import net.valvizo.sharesdk.keyShare;

public class OauthCommunityList extends Activity implements Handler.Callback {
	/**
	 * Set from the "isMain" extra in onCreate; it stays false when the activity is started without
	 * extras.
	 */
	boolean IsMain = false;
	private ImageButton btnBack;
	private Button btnSina, btnQQ, btnQQWeibo, btnRenren;
	/**
	 * Toast text shown when a platform button is tapped while no network is available.
	 */
	private String tip = "网络连接异常，请检查网络";
	/**
	 * Base share text ending in a link prefix; showShareContent appends the stored user id and
	 * ".html", plus a mention suffix for the two microblog platforms.
	 */
	private String share_content = "我安装了一款加速省流量的应用“加速宝”，节省一半手机上网流量，加快上网速度。超实用！iPhone和安卓免费下载 →"
			+ "http://share.product.example/sns/";
	/**
	 * Used only as the QZone share body; on that platform the linked text goes into the comment
	 * instead.
	 */
	private String QQ_comment = "1、上网加速：网速提升达50%-300%；2、节省流量套餐：节省率40%-85%；3、下载应用加速：速度提升可达3到6倍；4、省电节能：提高手机电池使用寿命";
	// UI 事件
	private View.OnClickListener on_back, on_sina, on_QQ, on_QQWeibo, on_Renren;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_community_list);
		// Built with this activity as its callback, so messages posted from the authorization
		// listener reach handleMessage on the thread that ran onCreate; it must exist before any
		// login call.
		handler = new Handler(this);
		btnBack = (ImageButton) findViewById(R.id.btnOauthBack);
		btnSina = (Button) findViewById(R.id.btnOauthSina);
		btnQQ = (Button) findViewById(R.id.btnOauthQQ);
		btnRenren = (Button) findViewById(R.id.btnOauthRenren);
		btnQQWeibo = (Button) findViewById(R.id.btnOauthQQWeibo);
		// 创建
		CreateOnClickListener();
		// 设置按钮监听
		btnBack.setOnClickListener(on_back);
		btnSina.setOnClickListener(on_sina);
		btnQQ.setOnClickListener(on_QQ);
		btnRenren.setOnClickListener(on_Renren);
		btnQQWeibo.setOnClickListener(on_QQWeibo);
		/********************** 接受参数 *********************************/
		// Activity启动时需要的参数由Intent传递进来
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); // 获取传递过来的参数

		if (bundle != null) {
			IsMain = bundle.getBoolean("isMain"); // 解析参数
		}
	}

	// 创建按钮
	private void CreateOnClickListener() {
		// 返回按钮
		on_back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivityGroup.class);
				startActivity(intent);
				// 关闭当前页面
				finish();
			}
		};
		// 新浪微博
		on_sina = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果网络不可用
				if (MainApplication.isNetworkAvailable() == false) {
					Toast.makeText(OauthCommunityList.this, tip,
							Toast.LENGTH_LONG).show();
				} else {
					// This string is both the ShareSDK platform name and the key that
					// showShareContent later matches to pick the share text.
					login(OauthCommunityList.this, "SinaWeibo");
				}
			}
		};
		// QQ空间
		on_QQ = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果网络不可用
				if (MainApplication.isNetworkAvailable() == false) {
					Toast.makeText(OauthCommunityList.this, tip,
							Toast.LENGTH_LONG).show();
				} else {
					login(OauthCommunityList.this, "QZone");
				}
			}
		};
		// QQ微博
		on_QQWeibo = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainApplication.isNetworkAvailable() == false) {
					Toast.makeText(OauthCommunityList.this, tip,
							Toast.LENGTH_LONG).show();
				} else {
					login(OauthCommunityList.this, "TencentWeibo");
				}
			}
		};
		// 人人网
		on_Renren = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainApplication.isNetworkAvailable() == false) {
					Toast.makeText(OauthCommunityList.this, tip,
							Toast.LENGTH_LONG).show();
				} else {
					login(OauthCommunityList.this, "Renren");
				}
			}
		};
	}

	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to the default handler, so the stack is not simply popped;
		// MainActivityGroup is started and this screen finished, the same as the back button.
		boolean b = false;
		// 按下的如果是BACK
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			// 关闭当前页面
			finish();
			// 消息已处理
			b = true;
		} else {
			// 其他按键信息按照系统默认方式处理
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	// 调用ShareSDK授权方法
	public void login(Context _context, String _platName) {
		Platform p = ShareSDK.getPlatform(_context, _platName);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// Failure and cancel only show a toast and leave this screen open for another
				// attempt.
				Toast.makeText(OauthCommunityList.this, "授权失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// 关闭当前页面
				OauthCommunityList.this.finish();
				// 通过Handler发送授权完成消息
				Message m = new Message();
				// arg1 2 is the only case handleMessage acts on; arg2 carries the action code,
				// which handleMessage does not read, and obj the Platform it casts back.
				m.arg1 = 2;
				m.arg2 = action;
				m.obj = platform;
				handler.sendMessage(m);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(OauthCommunityList.this, "授权取消",
						Toast.LENGTH_LONG).show();
			}
		});
		p.authorize();
	}

	// 显示分享窗口
	private void showShareContent(boolean silent, String _platform) {
		// 取出云号值
		String userId = MainApplication.mPref.getString("ValvizoUserId", "");
		keyShare share = new keyShare();
		// 显示在通知提示栏信息
		share.setNotification(R.drawable.ic_launcher, getResources().getString(
				R.string.app_name));

		// Sina and Tencent microblog differ only in the mention appended. QZone swaps roles, so
		// the link text becomes the comment and QQ_comment the body. Any other name, such as
		// "Renren", uses the share string resource as the comment.
		if (_platform.equals("SinaWeibo")) {
			share.setTitle("分享");
			share.setTitleUrl("http://www.product.example/intro.shtml");
			share.setText(share_content + userId +".html"+ " (@sampleapp)");
		} else if (_platform.equals("TencentWeibo")) {
			share.setTitle("分享");
			share.setTitleUrl("http://www.product.example/intro.shtml");
			share.setText(share_content + userId+".html" + " (@sampleapp2013)");
		} else if (_platform.equals("QZone")) {
			share.setTitle("加速宝--提网速省流量");
			share.setTitleUrl("http://www.product.example/intro.shtml");
			share.setComment(share_content + userId+".html");
			share.setText(QQ_comment);
		} else {
			share.setTitle("分享");
			share.setTitleUrl("http://www.product.example/intro.shtml");
			share.setText(share_content+userId+".html");
			share.setComment(getResources().getString(R.string.share));
		}
		share.setFilePath(MainActivity.TEST_IMAGE1);
		share.setImagePath(MainActivity.TEST_IMAGE1);
		share.setImageUrl("http://img.product.example/upload/share/common/2.jpg");
		share.setVenueName("Southeast in China");
		share.setVenueDescription("This is a beautiful place!");
		share.setUrl("http://www.product.example/intro.shtml");
		share.setSite(getResources().getString(R.string.app_name));
		share.setSiteUrl("http://www.product.example/intro.shtml");
		// handleMessage always passes true here.
		share.setSilent(silent);
		if (_platform != null) {
			share.setPlatform(_platform);
		}

		// The callback leaves the parameters exactly as built above for every platform.
		share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// 不修改分享内容
			}
		});
		// 弹出分享窗口
		share.show(this);
	}

	// 处理Handler消息
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		// The cast runs before the switch, so every message sent to this handler must carry a
		// Platform or null in obj.
		Platform plat = (Platform) msg.obj;
		// Only arg1 2 is handled; any other message falls through, and every path returns false.
		switch (msg.arg1) {
		case 2: {// 授权完成
			// 显示分享窗口
			showShareContent(true, plat.getName());
			// 通过sharedPreferences进行数据存储
			SharedPreferences.Editor userinfo_editor = MainApplication.mPref
					.edit();
			userinfo_editor.putString("loginDomain", plat.getName());// 平台名称
			// getDb holds the account data from the completed authorization; these values are read
			// once here and copied into the app preferences.
			userinfo_editor.putString("id", plat.getDb().getUserId());// 用户id
			// 昵称
			userinfo_editor.putString("NickName", plat.getDb().getUserName());
			userinfo_editor.putString("UserHeadIcon", plat.getDb()
					.getUserIcon());// 用户头像
			// commit writes synchronously; its success result is not checked.
			userinfo_editor.commit();
		}
			break;
		}

		return ret;
	}
}
