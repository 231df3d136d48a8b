/*
 * Shows an invitation sheet whose buttons share a per-user text by SMS, by email, through the
 * ShareSDK Wechat platform or through the system share chooser. Each constructor reads the stored
 * user id and builds the three share texts from it; when the id is empty they stay null. The
 * one-time block in onLayout finds the buttons and attaches their listeners. Wechat share results
 * are posted as messages to the public handler. Cancel closes the sheet through the controller
 * that setVariable stores, so setVariable must run before cancel is tapped.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.app.MainApplication;
import net.valvizo.util.StrUtil;

public class TellFreidLayout extends RelativeLayout implements BaseLayoutInterface {
    /**
     * The what code for every Wechat share result; arg1 then tells the outcome apart: 1 complete,
     * 2 error, 3 cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private Context mContext;
    private Button btnSMS;
    private Button btnEmail;
    private Button btnWeiXin;
    private Button btnOther;
    private Button btnCancel;
    private LayoutController layoutcontroller;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private boolean IsNeedInit = true;
    /**
     * These stay null when no user id is stored, and the intents then carry a null text.
     */
    private String mail = null;
    private String sms = null;
    private String sns = null;
    /**
     * A Handler created in the constructor, bound to that thread's looper; the share listener
     * sends its result messages here.
     */
    public Handler handler;

    public TellFreidLayout(Context _context) {
        super(_context);
        mContext = _context;
        handler = new Handler();
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TellFreidLayout);
        a.recycle();

        String userId = MainApplication.mPref.getString("ValvizoUserId", "");
        // All three texts start with the same StrUtil.sms prefix and differ only in the channel
        // path that precedes the user id and ".html".
        if (!"".equals(userId)) {

            sms = StrUtil.sms + "http://share.example/sms/" + userId + ".html";
            mail = StrUtil.sms + "http://share.example/email/" + userId + ".html";
            sns = StrUtil.sms + "http://share.example/social/" + userId + ".html";
        }
    }

    public TellFreidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        handler = new Handler();
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TellFreidLayout);
        a.recycle();

        String userId = MainApplication.mPref.getString("ValvizoUserId", "");
        if (!"".equals(userId)) {

            sms = StrUtil.sms + "http://share.example/sms/" + userId + ".html";
            mail = StrUtil.sms + "http://share.example/email/" + userId + ".html";
            sns = StrUtil.sms + "http://share.example/social/" + userId + ".html";
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (IsNeedInit) {
            IsNeedInit = false;
            btnSMS = (Button) findViewById(R.id.btnInvitationSMS);
            btnEmail = (Button) findViewById(R.id.btnInvitationEmail);
            btnWeiXin = (Button) findViewById(R.id.btnInvitationWeiXin);
            btnOther = (Button) findViewById(R.id.btnInvitationOther);
            btnCancel = (Button) findViewById(R.id.btnInvitationcancel);

            btnSMS.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // "smsto:" with no number opens the messaging app with an empty recipient and
                    // the body prefilled.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", sms);
                    mContext.startActivity(mIntent);
                }
            });
            btnEmail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The "message/rfc822" type limits the chooser to mail apps; the chooser is
                    // started for a result with request code 1.
                    new Thread() {
                        public void run() {
                            Intent testintent = new Intent(Intent.ACTION_SEND);
                            testintent.putExtra(Intent.EXTRA_TITLE, "我正在使用加速宝节省流量呢");
                            testintent.putExtra(Intent.EXTRA_TEXT, mail);
                            testintent.setType("message/rfc822");
                            ((Activity) mContext)
                                    .startActivityForResult(Intent.createChooser(testintent, "发送"),
                                            1);
                        }
                    }.start();
                }
            });
            btnWeiXin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toast is long, and the share parameters are still built and sent
                    // afterwards: share type 1 with the text and the launcher icon as the image.
                    final Platform plat = ShareSDK.getPlatform(mContext, "Wechat");
                    if (!plat.isValid()) {
                        Toast.makeText(mContext, "尚未安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.text = sns;
                    sp.shareType = 1;
                    sp.imageData = BitmapFactory.decodeResource(v.getResources(), R.drawable.ic_launcher);
                    // Each callback posts a message with arg2 set to the action and obj set to the
                    // platform; onError also logs event 4 through ShareSDK.
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        public void onError(Platform platform, int action, Throwable t) {
                            // 操作失败的处理代码
                            Message msg = new Message();
                            msg.what = MSG_ACTION_CCALLBACK;
                            msg.arg1 = 2;
                            msg.arg2 = action;
                            msg.obj = platform;
                            handler.sendMessage(msg);
                            ShareSDK.logDemoEvent(4, platform);
                        }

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
                            // 操作取消的处理代码
                            Message msg = new Message();
                            msg.what = MSG_ACTION_CCALLBACK;
                            msg.arg1 = 3;
                            msg.arg2 = action;
                            msg.obj = platform;
                            handler.sendMessage(msg);
                        }
                    });
                    // 执行图文分享
                    plat.share(sp);
                }
            });

            btnOther.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new Thread() {
                        public void run() {
                            // Shares the social text with the image file on external storage as
                            // the stream, in a chooser started with request code 3.
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            intent.putExtra(Intent.EXTRA_TEXT, sns);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri
                                    .parse("file:////sdcard//share.png"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ((Activity) mContext)
                                    .startActivityForResult(Intent.createChooser(intent, "邀请"),
                                            3);

                        }
                    }.start();

                }
            });
        }
        // This sits outside the one-time block, so each layout pass replaces the listener with an
        // equal one.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutcontroller.ClearView();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and none closes the sheet; only the cancel button does.
        return true;
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, so "img" gives "img" followed by the
        // digits; a null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller,
            RelativeLayout layout, Object... objects) {
        // Only the controller is kept; the extras are ignored.
        layoutcontroller = _layoutcontroller;
    }

    @Override
    public void clearData() {

    }

}
