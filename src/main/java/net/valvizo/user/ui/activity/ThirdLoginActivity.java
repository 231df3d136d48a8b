/*
 * Signs the user in through one of four social platforms and then registers the resulting account
 * with the app's server. A tap on a platform label checks connectivity, shows the loading overlay
 * and hands off to ThirdLoginUtils. Its ThirdCallBack receives the platform's profile and token,
 * which are sent to the server with DataBack as the response handler. DataBack hides the overlay
 * on every outcome; on success it stores the returned account details through CacheUtils and
 * closes the screen. A separate touch listener only recolors each label while it is pressed and
 * lets the click through.
 */
package net.valvizo.user.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.user.api.DataCallBack;
import net.valvizo.user.api.UserApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.util.CacheUtils;
import net.valvizo.user.utils.ThirdCallBack;
import net.valvizo.user.utils.ThirdLoginUtils;

public class ThirdLoginActivity extends Activity {

    /**
     * txt_loading is the status text inside llt_show_alert, the overlay shown while a login is in
     * flight; both are updated from the click handler and from each callback.
     */
    private TextView  txt_sina, txt_tengxunqq, txt_tengweibo, txt_renren,txt_loading;
    private LinearLayout llt_show_alert;
    private ThirdLoginListener listener;
    private ThirdLoginTouchListener loginTouchListener;
    /**
     * Built once in initContent with the callback that forwards platform results to userApi; every
     * click reuses this one instance with a different platform name.
     */
    private ThirdLoginUtils loginUtils;
    private UserApi userApi;
    private DataBack dataBack;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdlogin);
        // initView must run first, because initListener attaches listeners to the TextViews it
        // looks up and the callbacks read llt_show_alert and txt_loading.
        this.initView();
        this.initContent();
        this.initListener();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the server client, its response handler and the platform login helper; the helper's
     * callback runs once the platform login step has produced a result or an error.
     */
    private void initContent() {
        userApi = new UserApi();

        dataBack = new DataBack();
        loginUtils = new ThirdLoginUtils(new ThirdCallBack() {

            @Override public void result(String uimg, Platform plat) {
                txt_loading.setText("正在登录");
                // plat.getDb() holds the profile and token the platform returned; together with
                // the platform's name as snstype, these let the server tell which network and
                // which account the login belongs to.
                ParameterMap map = new ParameterMap();
                map.put("uimg", uimg);
                map.put("nickname", plat.getDb().getUserName());
                map.put("snstoken", plat.getDb().getToken());
                map.put("snstype", plat.getName());
                map.put("snsid", plat.getDb().getUserId());
                // The reply arrives in dataBack, and every one of its handlers hides the overlay
                // again.
                userApi.thirdLoginAndBind("usersns/regist", map, dataBack);
            }

            @Override public void error(String result) {
                // A platform-side error only removes the overlay; no toast is shown and the result
                // text is dropped.
                llt_show_alert.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each platform label gets the shared click listener and the shared touch listener; the touch
     * listener returns false, so setting both leaves click delivery intact.
     */
    private void initListener() {
                 listener = new ThirdLoginListener();
                loginTouchListener = new ThirdLoginTouchListener();
                txt_sina.setOnTouchListener(loginTouchListener);
                txt_sina.setOnClickListener(listener);
                txt_sina.setOnTouchListener(loginTouchListener);
                txt_tengxunqq.setOnClickListener(listener);
                txt_tengxunqq.setOnTouchListener(loginTouchListener);
                txt_tengweibo.setOnClickListener(listener);
                txt_tengweibo.setOnTouchListener(loginTouchListener);
                txt_renren.setOnClickListener(listener);
                txt_renren.setOnTouchListener(loginTouchListener);
    }

    private void initView() {
        txt_sina = (TextView) findViewById(R.id.txt_sina);
        txt_tengxunqq = (TextView) findViewById(R.id.txt_tengxunqq);
        txt_tengweibo = (TextView) findViewById(R.id.txt_tengweibo);
        txt_renren = (TextView) findViewById(R.id.txt_renren);

        llt_show_alert = (LinearLayout) findViewById(R.id.llt_show_alert);
        txt_loading = (TextView) findViewById(R.id.txt_loading);
    }

    /**
     * Back closes the screen with the right-slide transition and returns true so the default back
     * handling is skipped.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ThirdLoginListener implements View.OnClickListener {

        /**
         * All four platform branches follow one pattern: without a connection only a toast appears
         * and nothing else changes; with one, the overlay is shown with a request message before
         * loginUtils.login starts the platform flow, so the overlay stays up until a ThirdCallBack
         * or DataBack method hides it.
         */
        @SuppressWarnings("deprecation") @Override public void onClick(View v) {
            if (v.getId() == R.id.txt_sina) {

                if (NetUtils.isNetContect()) {
                    llt_show_alert.setVisibility(View.VISIBLE);
                    txt_loading.setText("正在请求数据");
                    loginUtils.login(ThirdLoginActivity.this, SinaWeibo.NAME);
                } else {
                    Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            } else if (v.getId() == R.id.txt_tengxunqq) {
                if (NetUtils.isNetContect()) {
                    llt_show_alert.setVisibility(View.VISIBLE);
                    txt_loading.setText("正在请求数据");
                    loginUtils.login(ThirdLoginActivity.this, QZone.NAME);
                } else {
                    Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            } else if (v.getId() == R.id.txt_tengweibo) {
                if (NetUtils.isNetContect()) {
                    llt_show_alert.setVisibility(View.VISIBLE);
                    txt_loading.setText("正在请求数据");
                    loginUtils.login(ThirdLoginActivity.this, TencentWeibo.NAME);
                } else {
                    Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            } else if (v.getId() == R.id.txt_renren) {
                if (NetUtils.isNetContect()) {
                    llt_show_alert.setVisibility(View.VISIBLE);
                    txt_loading.setText("正在请求数据");
                    loginUtils.login(ThirdLoginActivity.this, Renren.NAME);
                } else {
                    Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }else if (v.getId() == R.id.btnback) {
                finish();
                // Closes with an upward transition, unlike the right-slide used for the hardware
                // back key.
                ThirdLoginActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        }
    }

    /**
     * Gives each platform label its own pair of colors, kept in the branches below.
     */
    @SuppressWarnings("deprecation") private class ThirdLoginTouchListener
            implements View.OnTouchListener {

        /**
         * Sets a pressed color on ACTION_DOWN and the normal color on ACTION_UP for the touched
         * label; other actions and other views are left unchanged. Returning false leaves the
         * event unconsumed, so the label's click listener still fires.
         */
        @Override public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.txt_sina) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTextColor(Color.parseColor("#c02323"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((TextView) v).setTextColor(Color.parseColor("#f24444"));
                }
            } else if (v.getId() == R.id.txt_tengxunqq) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTextColor(Color.parseColor("#177ca7"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((TextView) v).setTextColor(Color.parseColor("#2a9df6"));
                }
            } else if (v.getId() == R.id.txt_tengweibo) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTextColor(Color.parseColor("#0d92be"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((TextView) v).setTextColor(Color.parseColor("#0cbaf3"));
                }
            } else if (v.getId() == R.id.txt_renren) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTextColor(Color.parseColor("#313e9e"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((TextView) v).setTextColor(Color.parseColor("#5663c2"));
                }
            }
            return false;
        }
    }

    /**
     * Receives the usersns/regist response. The three failure hooks behave alike: hide the overlay
     * and toast the message they were given, leaving the user on this screen to try again.
     */
    private class DataBack extends DataCallBack {

        @Override public void error(String result) {
            llt_show_alert.setVisibility(View.GONE);
            Toast.makeText(ThirdLoginActivity.this, result, Toast.LENGTH_SHORT).show();
        }

        @Override public void abortInternet(String result) {
            llt_show_alert.setVisibility(View.GONE);
            Toast.makeText(ThirdLoginActivity.this, result, Toast.LENGTH_SHORT).show();
        }

        @Override public void connecttime(String result) {
            llt_show_alert.setVisibility(View.GONE);
            Toast.makeText(ThirdLoginActivity.this, result, Toast.LENGTH_SHORT).show();
        }

        @Override public void thirdLoginCallBackData(UserInfo userinfo) {
            // A null userinfo only hides the overlay, so the screen stays open with no message.
            llt_show_alert.setVisibility(View.GONE);
            if (userinfo != null) {
                Toast.makeText(ThirdLoginActivity.this, "登录成功~",
                        Toast.LENGTH_SHORT).show();
                // Account and bind state are passed to CacheUtils on every non-null result, even
                // when they are empty.
                String accountstr = userinfo.getAccount();
                CacheUtils.setBindNess(userinfo.getBindness());
                CacheUtils.setAccount(accountstr);
                // fuss and uuid are written only as a pair: if either is empty, neither setter is
                // called.
                if (!TextUtils.isEmpty(userinfo.getFuss()) && !TextUtils.isEmpty(userinfo.getUuid())) {
                    CacheUtils.setFuss(userinfo.getFuss());
                    CacheUtils.setLoginUuid(userinfo.getUuid());
                }
                CacheUtils.setThirdLoginInfo(userinfo);
                // The logged-in-on-device flag is set only when an account string came back, and
                // nothing here ever sets it to false.
                if (!TextUtils.isEmpty(accountstr)) {
                    CacheUtils.setJiaSuBaoIsLogininInDevice(true);
                }
                userinfo.getFlag();
                // On a non-null result the screen closes right after the cache writes; this is the
                // only place a successful login closes it.
                finish();
            }
        }
    }


    @Override protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause to bracket the analytics session for this screen.
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
