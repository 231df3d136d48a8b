/*
 * Shows a share panel whose first child is pushed down by an offset, and shares caller-supplied
 * texts to several platforms. setVariable must run before the first layout pass and before any
 * click, because it supplies the offset, the host activity context, the dismissing controller and
 * the texts. On that first pass the buttons are wired: three open the keyShare editor with text
 * chosen for their platform, one posts text straight to WechatMoments, and one opens the system
 * share chooser. WechatMoments results come back through the Handler into handleMessage, which
 * turns each into a single status-bar notification.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.sharesdk.ShareContentCustomizeCallback;
import net.valvizo.sharesdk.keyShare;

/**
 * 分享的View
 */
public class ShareInfoLayout extends RelativeLayout implements
		BaseLayoutInterface, Handler.Callback {

	/**
	 * Set false after the first onLayout so views are looked up and listeners attached only once,
	 * not on every layout pass.
	 */
	private boolean IsNeedInit = true;
	/**
	 * Vertical offset in pixels for the first child; the default 350 holds until setVariable
	 * replaces it from objects[0].
	 */
	private int movePostion = 350;

	private Button btnShareQzone, btnShareSina, btnShareTenxun, btnShareWeixin,
			btnShareOther;
	private LinearLayout layoutShare, layoutLoading;
	private LayoutController layoutcontroller;
	private Context ActivityContext;
	/**
	 * Texts from setVariable: ShareInfo goes to SinaWeibo, ShareInfos to TencentWeibo and
	 * ShareInfos1 to every other target, while the WeChat and chooser paths split ShareInfos1 on
	 * '#' and send its third part.
	 */
	private String ShareInfo, ShareInfos, ShareInfos1;

	/**
	 * Message.what for every share-result message; arg1 then carries 1 for success, 2 for error
	 * and 3 for cancel, with arg2 the action and obj the platform.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	public Handler handler;
	private Context mContext;

	public ShareInfoLayout(Context _context) {
		super(_context);
		mContext = _context;
		// The handler is bound to the constructing thread's looper, so results posted from the
		// share listener are handled there by handleMessage.
		handler = new Handler(this);
		// 加载控件
		TypedArray localTypedArray = mContext.obtainStyledAttributes(null,
				R.styleable.ShareInfoLayout);
		// No attribute is read from the array; it is recycled straight away.
		localTypedArray.recycle();
	}

	public ShareInfoLayout(Context context, AttributeSet attrs) {
		// 加载控件
		super(context, attrs);
		mContext = context;
		handler = new Handler(this);
		TypedArray localTypedArray = mContext.obtainStyledAttributes(null,
				R.styleable.ShareInfoLayout);
		localTypedArray.recycle();
	}

	/**
	 * 启动ShareSDK分享界面
	 * 
	 * @param silent
	 *            是否直接分享，是就无需显示编辑界面
	 * @param platform
	 *            要分享到的平台的代号
	 */
	private void showShare(boolean silent, final String platform) {
		// 初始化分享数据
		keyShare oks = new keyShare();
		oks.setNotification(R.drawable.ic_launcher, getResources().getString(
				R.string.app_name));
		oks.setTitle(getResources().getString(R.string.share));
		oks.setTitleUrl("http://www.speedup.example/jiasu.shtml"); // 默认分享地址
		// The text is picked by platform code; any code other than TencentWeibo or SinaWeibo,
		// QZone included, gets ShareInfos1.
		if (platform.equals("TencentWeibo")) {
			oks.setText(ShareInfos);
		} else if (platform.equals("SinaWeibo")) {
			oks.setText(ShareInfo);
		} else if (platform.equals("QZone")) {
			oks.setText(ShareInfos1);
		} else {
			oks.setText(ShareInfos1);
		}
		oks.setImagePath(MainActivity.TEST_IMAGE);
		oks.setUrl("http://www.speedup.example/jiasu.shtml");
		oks.setFilePath(MainActivity.TEST_IMAGE);
		oks.setComment(getResources().getString(R.string.share));
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl("http://www.speedup.example/jiasu.shtml");
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		// 是否显示编辑页，false时点击分享会直接分享，true则会显示编辑页面
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform); // 设置要分享到的平台
		}

		// The customizer leaves the per-platform parameters exactly as built above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {

			}
		});

		// Opens the share UI on mContext; every click path passes silent as false, so the edit
		// page is shown before sending.
		oks.show(mContext);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View child1 = getChildAt(0);
		// Worked example: with t=0, b=800, a child height of 300 from the previous pass and
		// movePostion 350, the child spans 350 to 950, reaching past the parent's bottom edge.
		child1.layout(l, movePostion + t, r, b - child1.getHeight()
				+ movePostion + 100);
		if (IsNeedInit) {
			IsNeedInit = false;
			layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
			layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
			btnShareSina = (Button) findViewById(R.id.btnSIsina);
			btnShareTenxun = (Button) findViewById(R.id.btnSIqq);
			btnShareQzone = (Button) findViewById(R.id.btnSIqzone);
			btnShareWeixin = (Button) findViewById(R.id.btnSIoweixin);
			btnShareOther = (Button) findViewById(R.id.btnSIother);

			// The three keyShare buttons each hide the button row first, then open the editor for
			// their own platform code.
			btnShareSina.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutShare.setVisibility(View.GONE);
					showShare(false, "SinaWeibo");

				}
			});

			btnShareTenxun.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutShare.setVisibility(View.GONE);
					showShare(false, "TencentWeibo");

				}
			});

			btnShareQzone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutShare.setVisibility(View.GONE);
					showShare(false, "QZone");

				}
			});

			btnShareWeixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutShare.setVisibility(View.GONE);
					// 微信朋友圈
					Platform weChat = ShareSDK.getPlatform(mContext,
							"WechatMoments");
					// Only a toast is shown here; the code goes on to build and send the share
					// either way, and the listener reports the outcome.
					if (!weChat.isValid()) {
						// 未安装微信客户端
						Toast.makeText(mContext, "尚未安装微信客户端",
								Toast.LENGTH_LONG).show();

					}

					// ShareInfos1 must hold at least two '#' separators; index 2 is the shared
					// text, so "a#b#c" shares "c".
					String[] s = ShareInfos1.split("#");

					WechatMoments.ShareParams weChatSp = new WechatMoments.ShareParams();
					weChatSp.text = s[2];
					weChatSp.shareType = 1;
					weChat.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int action,
								Throwable t) {
							// 操作失败的处理代码
							Message msg = new Message();
							// Results are forwarded as messages so handleMessage, not this
							// listener, posts the notification on the handler's thread.
							msg.what = MSG_ACTION_CCALLBACK;
							msg.arg1 = 2;
							msg.arg2 = action;
							msg.obj = platform;

							handler.sendMessage(msg);
							ShareSDK.logDemoEvent(4, platform);
						}

						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> res) {
							// 操作成功的处理代码
							Message msg = new Message();
							msg.what = MSG_ACTION_CCALLBACK;
							msg.arg1 = 1;
							msg.arg2 = action;
							msg.obj = platform;
							handler.sendMessage(msg);
						}

						@Override
						public void onCancel(Platform platform, int action) {
							// 取消操作的处理代码
							Message msg = new Message();
							msg.what = MSG_ACTION_CCALLBACK;
							msg.arg1 = 3;
							msg.arg2 = action;
							msg.obj = platform;
							handler.sendMessage(msg);
						}
					});
					weChat.share(weChatSp);
				}
			});

			btnShareOther.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same '#' format as the WeChat path; s[2] becomes both the SMS body and
					// EXTRA_TEXT.
					String[] s = ShareInfos1.split("#");

					// 初始化需要分享的内容
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// 选择分享图片
					shareIntent.setType("image/*");
					// 分享主题
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					// 短信内容
					shareIntent.putExtra("sms_body", s[2]);
					shareIntent.putExtra(Intent.EXTRA_TEXT, s[2]);
					// 设置分享图片
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file:////sdcard//share.png"));
					// 在新任务中启动
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity) ActivityContext).startActivityForResult(
							Intent.createChooser(shareIntent, "分享"), 1);
					// Closes this panel once the chooser is started; ActivityContext must be an
					// Activity for the cast above, and the request-code-1 result goes to that
					// activity.
					layoutcontroller.ClearView();

				}
			});
		}
	}

	/**
	 * 处理分享之后的回调处理
	 */
	public boolean handleMessage(Message msg) {
		// Only MSG_ACTION_CCALLBACK is handled, with arg1 selecting the text; any other what is
		// ignored, and returning false reports the message as not consumed.
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK: { // 分享结果回调
			switch (msg.arg1) {
			case 1: { // 成功
				showNotification(2000, getContext().getString(
						R.string.share_completed));
			}
				break;
			case 2: { // 失败
				// The failure text is chosen by the simple class name of msg.obj; names not listed
				// fall back to the generic share_failed text.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(
							2000,
							getContext().getString(
									R.string.wechat_client_inavailable));
				} else if ("QQClientNotExistException".equals(expName)) {
					showNotification(
							2000,
							getContext()
									.getString(R.string.qq_client_inavailable));
				} else {
					showNotification(2000,
							getContext().getString(R.string.share_failed));
				}
			}
				break;
			case 3: { // 取消
				showNotification(
						2000,
						getContext().getString(R.string.share_canceled));
			}
				break;
			}
		}
			break;
		}
		return false;
	}

	/** 用于处理分享时使用 */
	@SuppressWarnings("deprecation")
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getContext().getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE); // 通知管理器

			// A fixed id means each status notification replaces the one before; cancel removes
			// the old one first.
			final int id = 165191050;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(
					R.drawable.ic_launcher, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, "", text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动消失
			nm.notify(id, notification);
		} catch (Exception e) {
			// Any failure while building or posting the notification is only printed, never passed
			// to the caller.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching this view dismisses the panel and is consumed.
		layoutcontroller.ClearView();
		return true;
	}

	@Override
	public void clearData() {

	}

	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller,
			RelativeLayout layout, Object... objects) {
		ActivityContext = _context;
		// String.valueOf then parseInt accepts a number or a numeric string in objects[0]; a
		// non-numeric value throws NumberFormatException. objects[1] is not read.
		movePostion = Integer.parseInt(String.valueOf(objects[0]));
		layoutcontroller = _layoutcontroller;
		ShareInfo = (String) objects[2];
		ShareInfos = (String) objects[3];
		ShareInfos1 = (String) objects[4];
	}

	/**
	 * Encodes bm as JPEG at quality 80 into a new byte array; bm itself is left as it is.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
}
