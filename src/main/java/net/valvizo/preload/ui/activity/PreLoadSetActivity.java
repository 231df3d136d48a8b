/*
 * Settings screen that shows and edits three things: a cache size choice kept in shared
 * preferences, and a task execution rate and battery value kept through TaskManager; it also
 * offers a one-tap cache cleanup. onCreate binds the views, then initData reads the stored values,
 * writes defaults where none exist and highlights the matching controls, then initListener
 * attaches handlers. Those handlers save each change as soon as it is made and restyle the
 * controls. Cache cleanup runs on a worker thread and reports back through the handler, which
 * shows toasts on the main thread. Most actions also send a MobclickAgent event.
 */
package net.valvizo.preload.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.util.DateUtils;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.ui.widget.CustomSeekBar;

public class PreLoadSetActivity extends Activity {
    private ImageButton btnback;
    private RelativeLayout rlLoadingContent;
    private RelativeLayout rlLoadingNet;
    private TextView tvSpaceValue;
    private RelativeLayout rlSmall;
    private RelativeLayout rlNormal;
    private RelativeLayout rlBig;
    private ImageView ivSmall;
    private ImageView ivNormal;
    private ImageView ivBig;
    private Button btnHigh;
    private Button btnMiddle;
    private Button btnLower;
    private CustomSeekBar sbLevel;
    /**
     * Public, unlike the other views; it is the label that onProgressChanged rewrites and
     * repositions as the seek bar changes.
     */
    public TextView dsd;

    /**
     * Assigned in initData and used by every rate button and by the seek bar listener, so initData
     * must run before any of those handlers can fire.
     */
    private TaskManager taskManager;
    /**
     * Once set through this screen it is "1", "2" or "3", tied to the high, middle and lower
     * buttons in that order.
     */
    private String userExecRate;
    /**
     * Kept as a decimal string that is 20 more than the seek bar progress; see
     * onStopTrackingTouch.
     */
    private String userBattery;
    /**
     * Read only once in initData; the size click handlers write the preference directly and leave
     * this field unchanged.
     */
    private long space;

    private TextView btnClear;

    /**
     * Message codes for the handler: the first is sent as soon as cleanup starts, and the second
     * carries the cleared size when the worker thread finishes.
     */
    private static final int MSG_DELETEING = 1;
    private static final int MSG_DELETED = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. The activity is
     * constructed on the main thread, so messages posted from the cleanup thread are handled there
     * and may show toasts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_DELETEING:
                    Toast.makeText(PreLoadSetActivity.this, "正在清理中...", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DELETED:
                    Bundle data = msg.getData();
                    String rmsg = data.getString("rmsg");
                    // The size travels as a string in the Bundle and is parsed back here. A zero
                    // or negative result gives the plain finished toast instead of a formatted
                    // size.
                    long clearSize = Long.valueOf(rmsg);
                    if(clearSize > 0){
                        Toast.makeText(PreLoadSetActivity.this, "已清理"+ Formatter.formatFileSize(PreLoadSetActivity.this,clearSize), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(PreLoadSetActivity.this, "清理完毕！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, otherwise the framework
        // throws, so this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proload_set);
        // Order matters: initData styles the views that initView looks up, and the listeners use
        // taskManager, which initData assigns.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnback = (ImageButton) findViewById(R.id.back_btn);
        rlLoadingContent = (RelativeLayout) findViewById(R.id.loading_content_layout);
        rlLoadingNet = (RelativeLayout) findViewById(R.id.loading_net_layout);
        tvSpaceValue = (TextView) findViewById(R.id.space_value_tv);
        rlSmall = (RelativeLayout) findViewById(R.id.small_layout);
        rlNormal = (RelativeLayout) findViewById(R.id.normal_layout);
        rlBig = (RelativeLayout) findViewById(R.id.big_layout);
        ivSmall = (ImageView) findViewById(R.id.small_iv);
        ivNormal = (ImageView) findViewById(R.id.normal_iv);
        ivBig = (ImageView) findViewById(R.id.big_iv);
        btnHigh = (Button) findViewById(R.id.high_btn);
        btnMiddle = (Button) findViewById(R.id.middle_btn);
        btnLower = (Button) findViewById(R.id.lower_btn);
        sbLevel = (CustomSeekBar) findViewById(R.id.level_sb);
        dsd = (TextView) findViewById(R.id.dsd_tv);
        btnClear = (TextView) findViewById(R.id.btn_clear);
    }

    @SuppressLint("CommitPrefEdits")
	private void initData() {
        // A stored 0 or a missing entry both read as 0, meaning no choice yet; see the else branch
        // below.
        space = PreferencesUtils.getInstance().getLong("minitscachespace", 0);
        taskManager = TaskManager.getInstance();
        userExecRate = taskManager.getUserExecRate();
        userBattery = taskManager.getUserBattery();
        // A missing or empty rate defaults to middle ("2") and is saved at once. Only the
        // background of the other buttons is reset here, so their text color stays as laid out,
        // whereas the click handlers also set it to gray. Any other stored value leaves all three
        // buttons unstyled.
        if (userExecRate == null || userExecRate.equals("")) {
            userExecRate = "2";
            taskManager.updateUserExecRate(userExecRate);
            btnMiddle.setBackgroundResource(R.drawable.buttonstyle2);
            btnMiddle.setTextColor(Color.WHITE);
            btnHigh.setBackgroundResource(R.drawable.buttonstyle);
            btnLower.setBackgroundResource(R.drawable.buttonstyle);
        } else {
            if (userExecRate.equals("1")) {
                btnHigh.setBackgroundResource(R.drawable.buttonstyle2);
                btnHigh.setTextColor(Color.WHITE);
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle);
                btnLower.setBackgroundResource(R.drawable.buttonstyle);
            } else if (userExecRate.equals("2")) {
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle2);
                btnMiddle.setTextColor(Color.WHITE);
                btnHigh.setBackgroundResource(R.drawable.buttonstyle);
                btnLower.setBackgroundResource(R.drawable.buttonstyle);
            } else if (userExecRate.equals("3")) {
                btnLower.setBackgroundResource(R.drawable.buttonstyle2);
                btnLower.setTextColor(Color.WHITE);
                btnHigh.setBackgroundResource(R.drawable.buttonstyle);
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle);
            }
        }
        // With no stored value the slider starts at 0 and "0" is saved. The change listener is
        // attached later in initListener, so onProgressChanged does not rewrite the label text set
        // on these lines. Example: a stored "50" sets progress 30 and shows "50%".
        if (userBattery == null || userBattery.equals("")) {
            sbLevel.setProgress(0);
            dsd.setText("0%");
            userBattery = "0";
            taskManager.updateUserBattery(userBattery);
        } else {
            // The stored string minus 20 is used as the slider progress. A non-numeric value
            // throws NumberFormatException.
            sbLevel.setProgress(Integer.valueOf(userBattery) - 20);
            dsd.setText(userBattery + "%");
        }

        // Three fixed values map to the small, normal and big options. A nonzero value that
        // matches none of them highlights no icon and leaves the text as laid out.
        if (space != 0) {
            if (space == 209715200L) {
                tvSpaceValue.setText(R.string.small);
                ivSmall.setBackgroundResource(R.drawable.small_sel);
                ivNormal.setBackgroundResource(R.drawable.normal_default);
                ivBig.setBackgroundResource(R.drawable.big_default);
            } else if (space == 524288000L) {
                tvSpaceValue.setText(R.string.normal);
                ivSmall.setBackgroundResource(R.drawable.small_default);
                ivNormal.setBackgroundResource(R.drawable.normal_sel);
                ivBig.setBackgroundResource(R.drawable.big_default);
            } else if (space == 1073741824L) {
                tvSpaceValue.setText(R.string.big);
                ivSmall.setBackgroundResource(R.drawable.small_default);
                ivNormal.setBackgroundResource(R.drawable.normal_default);
                ivBig.setBackgroundResource(R.drawable.big_sel);
            }
        } else {
            // Zero means nothing has been saved yet. The normal value is written with commit, the
            // same value the rlNormal handler stores, and the normal option is shown.
            PreferencesUtils.getInstance().getSharedPreferences().edit()
                    .putLong("minitscachespace", 524288000L).commit();
            tvSpaceValue.setText(R.string.normal);
            ivSmall.setBackgroundResource(R.drawable.small_default);
            ivNormal.setBackgroundResource(R.drawable.normal_sel);
            ivBig.setBackgroundResource(R.drawable.big_default);
        }
    }

    private void initListener() {
        // Closing slides out to the right, the reverse of the left slide used when the sub-screens
        // below are opened.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // Each size option writes its value straight to shared preferences with commit, which
        // blocks until the write is done. It then marks its own icon selected and the other two
        // default.
        rlSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "cache_size_set");
                PreferencesUtils.getInstance().getSharedPreferences().edit()
                        .putLong("minitscachespace", 209715200L).commit();
                tvSpaceValue.setText(R.string.small);
                ivSmall.setBackgroundResource(R.drawable.small_sel);
                ivNormal.setBackgroundResource(R.drawable.normal_default);
                ivBig.setBackgroundResource(R.drawable.big_default);

            }
        });
        rlNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "cache_size_set");
                PreferencesUtils.getInstance().getSharedPreferences().edit()
                        .putLong("minitscachespace", 524288000L).commit();
                tvSpaceValue.setText(R.string.normal);
                ivSmall.setBackgroundResource(R.drawable.small_default);
                ivNormal.setBackgroundResource(R.drawable.normal_sel);
                ivBig.setBackgroundResource(R.drawable.big_default);
            }
        });
        rlBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "cache_size_set");
                PreferencesUtils.getInstance().getSharedPreferences().edit()
                        .putLong("minitscachespace", 1073741824L).commit();
                tvSpaceValue.setText(R.string.big);
                ivSmall.setBackgroundResource(R.drawable.small_default);
                ivNormal.setBackgroundResource(R.drawable.normal_default);
                ivBig.setBackgroundResource(R.drawable.big_sel);
            }
        });

        // Each rate button saves its code through TaskManager right away and then makes itself the
        // only button with the filled background and white text.
        btnHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "task_exec_rate");
                userExecRate = "1";
                taskManager.updateUserExecRate(userExecRate);
                btnHigh.setBackgroundResource(R.drawable.buttonstyle2);
                btnHigh.setTextColor(Color.WHITE);
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle);
                btnMiddle.setTextColor(getResources().getColor(R.color.home_title_gray));
                btnLower.setBackgroundResource(R.drawable.buttonstyle);
                btnLower.setTextColor(getResources().getColor(R.color.home_title_gray));
            }
        });
        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "task_exec_rate");
                userExecRate = "2";
                taskManager.updateUserExecRate(userExecRate);
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle2);
                btnMiddle.setTextColor(Color.WHITE);
                btnHigh.setBackgroundResource(R.drawable.buttonstyle);
                btnHigh.setTextColor(getResources().getColor(R.color.home_title_gray));
                btnLower.setBackgroundResource(R.drawable.buttonstyle);
                btnLower.setTextColor(getResources().getColor(R.color.home_title_gray));
            }
        });
        btnLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "task_exec_rate");
                userExecRate = "3";
                taskManager.updateUserExecRate(userExecRate);
                btnLower.setBackgroundResource(R.drawable.buttonstyle2);
                btnLower.setTextColor(Color.WHITE);
                btnHigh.setBackgroundResource(R.drawable.buttonstyle);
                btnHigh.setTextColor(getResources().getColor(R.color.home_title_gray));
                btnMiddle.setBackgroundResource(R.drawable.buttonstyle);
                btnMiddle.setTextColor(getResources().getColor(R.color.home_title_gray));
            }
        });

        // Opens the space management screen; unlike the network row, it sends no analytics event.
        rlLoadingContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PreLoadSetActivity.this, SpaceManageActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        rlLoadingNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends its analytics event before opening the network settings screen with the
                // same left slide.
                MobclickAgent.onEvent(PreLoadSetActivity.this, "task_exec_net");
                Intent intent = new Intent();
                intent.setClass(PreLoadSetActivity.this, PreloadNetSetActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MobclickAgent.onEvent(PreLoadSetActivity.this, "task_exec_battery");
                // Saves progress plus 20 only when the touch ends, so dragging alone writes
                // nothing. Example: releasing at progress 30 saves "50".
                userBattery = (seekBar.getProgress()+20)+"";
                taskManager.updateUserBattery(userBattery);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Converts progress into a pixel offset along the bar's slide length. Example:
                // with mSlideLength 400 and max 80, progress 20 gives 400*20/80 = 100. The float
                // multiply keeps the fraction until the final cast truncates it.
                sbLevel.mOffsetX = (int) (sbLevel.mSlideLength * progress * 1.0f / seekBar.getMax());
                dsd.setText(progress + "%");
                // Fresh layout params replace the label's old ones, so any layout rules set for it
                // in XML are dropped. Only the left margin places it: the thumb offset, plus the
                // bar's left edge, plus 20 pixels.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(sbLevel.mOffsetX + sbLevel.getLeft()+20, 0,
                        0, 0);

                dsd.setLayoutParams(lp);
                dsd.invalidate();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is taken on the main thread at the moment of the click and handed to
                // clearCache. The handler formats its return value as a file size.
                final long clearTime = DateUtils.getTodayTime();
                handler.sendEmptyMessage(MSG_DELETEING);
                // The cleanup runs off the main thread, and each click starts a new thread. The
                // result is posted one second after clearCache returns.
                new Thread(){
                    public void run(){
                        long clearSize = CacheDataManager.getInstance().clearCache(clearTime);
                        Message msg = new Message();
                        msg.what = MSG_DELETED;
                        Bundle data = new Bundle();
                        data.putString("rmsg", String.valueOf(clearSize));
                        msg.setData(data);
                        handler.sendMessageDelayed(msg,1000);
                    }
                }.start();
            }
        });

    }

    @Override
    protected void onResume (){
        super.onResume();
        // Paired with the call in onPause so the analytics library sees each visit to this screen
        // start and end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause (){
        super.onPause();
        // Must mirror the onResume call above; dropping either one leaves the analytics session
        // for this screen unbalanced.
        MobclickAgent.onPause(this);
    }
}
