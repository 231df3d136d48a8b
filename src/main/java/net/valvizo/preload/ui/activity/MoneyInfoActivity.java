/*
 * Shows one WeiboEntity passed in through the launching Intent: its name, time and source as text,
 * its avatar loaded by the image loader, and its HTML body in a web view sized to the screen.
 * onCreate inflates the layout, injects the views, reads the extras, then runs initView and
 * setListener in that order, because the listeners need the popup and popup buttons that initView
 * creates. The buttons close the screen, open the money list, share a screenshot, or toggle a
 * feedback popup. The popup can open the suggestion screen or delete the entry. An analytics agent
 * is told of each resume and pause.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.TimeUtils;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

public class MoneyInfoActivity extends Activity {

    @InjectView(R.id.moneyinfo_title_tv)
    protected TextView mMoneyInfoTitle;    //新闻标题

    @InjectView(R.id.moneyinfo_time_tv)
    protected TextView mMoneyInfoTime;    //发布时间

    @InjectView(R.id.moneyinfo_content_wv)
    protected NewsDetailWebView mMoneyInfoContent;            //新闻内容

    @InjectView(R.id.moneyinfo_icon_iv)
    protected ImageView mMoneyInfoIcon;        //新闻头像

    @InjectView(R.id.moneyinfo_career_tv)
    protected TextView mMoneyInfoCareer;        //新闻发布单位

    /**
     * Its layout params are cast to RelativeLayout.LayoutParams in initView, so its parent in the
     * layout must be a RelativeLayout.
     */
    @InjectView(R.id.moneyinfo_content_layout)
    protected LinearLayout webviewLayout;

    @InjectView(R.id.back_btn)
    Button backBtn;        //返回按钮

    @InjectView(R.id.feedback_btn)
    Button feedBackBtn;        //反馈按钮

    @InjectView(R.id.backnews_btn)
    Button backNewsBtn;        //返回新闻按钮

    @InjectView(R.id.share_btn)
    Button shareBtn;    //分享按钮

    @InjectView(R.id.share_layout)
    RelativeLayout shareLayout;        //分享的layout

    /**
     * Both popup buttons are found in the popup's inflated view inside initView and stay null
     * until it has run.
     */
    private Button feedPopBtn;    //反馈

    private Button noInsterestingPopBtn;    //不感兴趣

    private View view;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Null when the Intent carries no "moneyEntity" extra. initView, the back-to-list button and
     * the share button all check for that case.
     */
    private WeiboEntity moneyEntity;
    /**
     * Set to "" in onCreate when the extra is missing, so the equals("list") check never runs on
     * null.
     */
    private String fromActivity;
    private PopupWindow popMenu;    //反馈弹出菜单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_info);
        ButterKnife.inject(this);
        // Both extras are read before initView, which fills the screen from moneyEntity.
        moneyEntity = (WeiboEntity) getIntent().getSerializableExtra("moneyEntity");
        fromActivity = getIntent().getStringExtra("fromActivity");
        if (fromActivity == null) {
            fromActivity = "";
        }
        initView();
        setListener();
    }

    /**
     * Fills the views only when there is an entity, but always builds the feedback popup, because
     * setListener attaches listeners to it either way.
     */
    private void initView() {
        if (moneyEntity != null) {
            ImageLoader.getInstance().displayImage(moneyEntity.profileImageUrl, mMoneyInfoIcon, ImageLoaderUtils.normalOptions, new SimpleImageLoadingListener() {
            });
            mMoneyInfoTitle.setText(moneyEntity.screenName);
            // The label is "发布于" followed by the time string that TimeUtils makes from the created
            // field.
            mMoneyInfoTime.setText("发布于"+ TimeUtils.getInstance().getTimeStr(moneyEntity.created));
            mMoneyInfoCareer.setText(moneyEntity.source);

            // The web view container gets the screen height minus 230 dp. For example, at 1920 px
            // and a density of 3, 230 dp is about 690 px, which leaves about 1230 px for the
            // content.
            int screenHeight = DeviceUtils.getScreenHeight(this);
            int contentHeight = DeviceUtils.dip2px(this, 230);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) webviewLayout.getLayoutParams();
            linearParams.height = screenHeight - contentHeight;
            webviewLayout.setLayoutParams(linearParams);

            mMoneyInfoContent.getSettings().setJavaScriptEnabled(true);
            mMoneyInfoContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
            // With a null base URL, the entity text is loaded straight in as HTML markup, decoded
            // as UTF-8.
            mMoneyInfoContent.loadDataWithBaseURL(null, moneyEntity.text, "text/html", "utf-8", null);
        }

        // The popup size comes from two dimension resources, truncated to whole pixels by the int
        // casts.
        view = getLayoutInflater().inflate(R.layout.item_news_menu_pop, null);
        int height = (int) getResources().getDimension(R.dimen.pop_bg_height);
        int width = (int) getResources().getDimension(R.dimen.pop_bg_width);
        popMenu = new PopupWindow(view, width, height);
        // Focusable so the popup takes input while shown.
        popMenu.setFocusable(true);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        feedPopBtn = (Button) view.findViewById(R.id.news_menu_pop_feedback);
        noInsterestingPopBtn = (Button) view.findViewById(R.id.news_menu_pop_nointeresting);
        feedPopBtn = (Button) view.findViewById(R.id.news_menu_pop_feedback);
        noInsterestingPopBtn = (Button) view.findViewById(R.id.news_menu_pop_nointeresting);
    }

    /**
     * Needs initView to have run first: popMenu, feedPopBtn and noInsterestingPopBtn are used here
     * without null checks.
     */
    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list for the entity's appId, passed as "aid", unless the caller said
                // it came from "list". The activity finishes in every case, so it does not stay
                // behind the list.
                if (moneyEntity != null && !fromActivity.equals("list")) {
                    Intent intent = new Intent(getApplicationContext(), MoneyListActivity.class);
                    intent.putExtra("aid", moneyEntity.appId);
                    startActivity(intent);
                }
                finish();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "share" event is recorded on every tap, even when there is no entity to
                // share.
                MobclickAgent.onEvent(MoneyInfoActivity.this, "share");
                if (moneyEntity != null) {
                    try {
                        LayoutController layctr = new LayoutController(
                                shareLayout, MoneyInfoActivity.this);

                        // Captures the screen to a bitmap. If that fails and returns null, the
                        // share layout is shown with text only.
                        Bitmap bitmap = ImageUtils.screenShot(MoneyInfoActivity.this);
                        if (bitmap != null) {
                            try {
                                File pngFile;
                                pngFile = new File(StorageUtils.IMAGE_ROOT
                                        + "ShareVideo.jpg");
                                // Creates the image folder on first use, since FileOutputStream
                                // fails when the parent folder is missing.
                                if (!pngFile.getParentFile().exists())
                                    pngFile.getParentFile().mkdirs();
                                FileOutputStream fos = new FileOutputStream(
                                        StorageUtils.IMAGE_ROOT + "ShareVideo.jpg");
                                // The finally block closes the stream even if compress or flush
                                // throws.
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                // Runs only after the file has been written and closed, so the
                                // share layout gets a complete image at that path along with the
                                // bracketed brief text.
                                layctr.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true
                                        , "【" + moneyEntity.brief + "】"
                                        + "（分享自@示例账号）"
                                        ,
                                        StorageUtils.IMAGE_ROOT
                                                + "ShareVideo.jpg");

                            } catch (Exception e1) {
                                // A failure while writing the file is only printed, and no share
                                // layout appears for that tap.
                                e1.printStackTrace();
                            }
                        } else {
                            layctr.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, "【" + moneyEntity.brief + "】"
                                    + "（分享自@示例账号）");
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        });
        feedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the popup.
                if (popMenu.isShowing()) {
                    popMenu.dismiss();
                } else {
                    int popHeight = (int) getResources().getDimension(R.dimen.pop_location_height);
                    // The popup is anchored below the button, shifted by the button height minus
                    // pop_location_height. For example, a 120 px button and a 40 px dimension move
                    // it 80 px further down.
                    popMenu.showAsDropDown(v, 0, v.getHeight() - popHeight);
                }
            }
        });

        // Touches outside the popup close it and are consumed. Every other event returns false, so
        // the popup handles it normally.
        popMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popMenu.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        // Opens the suggestion screen while leaving this activity and its popup in place.
        feedPopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SuggestionMessage.class);
                startActivity(intent);
            }
        });
        noInsterestingPopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the shown entity through the WeiboManager singleton, then closes the
                // screen so it is not shown again.
                WeiboManager manager = WeiboManager.getInstance();
                manager.delete(moneyEntity);
                MoneyInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
