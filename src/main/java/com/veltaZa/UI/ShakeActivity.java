/*
 * Runs the shake screen, with the accelerometer listener registered only while the activity is
 * resumed. A reading whose three axis magnitudes sum past a threshold plays a sound, vibrates,
 * shows loading, unregisters the listener and submits the shake. A successful reply opens the
 * result screen, and a failure opens the red packet list. Both paths later send message 1 to
 * shakeHandler, which re-registers the listener after a pause if the screen is still resumed. The
 * float ball shares saved position and badge with the other screens, and Back always returns to
 * the red packet list.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.util.ApiUrls;
import com.turbomanage.httpclient.ParameterMap;

/**
 * 摇一摇
 */

public class ShakeActivity extends Activity {

    private SensorManager sensorManager;
    private View.OnClickListener backListener;
    com.veltaZa.api.ApiRequester apiRequester;
    private com.veltaZa.api.ActionApi actionRequester;

    LinearLayout loadingLayout;
    private ImageButton backButton;
    long shakeTime;
    TextView shakeOverText;
    /**
     * True between onResume and onPause; the handler's delayed task checks it so the sensor is not
     * re-registered while the screen is paused.
     */
    boolean resumed;

    @SuppressLint("HandlerLeak")
    Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what != 0) {
                loadingLayout.setVisibility(View.GONE);
                shakeOverText.setVisibility(View.VISIBLE);
                // Created inside handleMessage on the main thread, so the delayed task also runs
                // on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        loadingLayout.setVisibility(View.GONE);
                        shakeOverText.setVisibility(View.GONE);
                    }
                }, com.veltaZa.util.ShakeConstantUtils.SLEEP_TIME);
            }
        }
    };

    Vibrator vibrator;

    int screenHeight;
    int screenWidth;
    ImageView floatBall;
    SharedPreferences prefs;
    private DownloadDbHelper dbHelper;
    int lastX;
    int lastY;
    RelativeLayout.LayoutParams floatParams;
    int redPacketCount = 0;
    int downloadingCount = 0;

    //播放声音
    SoundPool soundPool;
    int soundId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_shake);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Must run before the back button is set up, or setOnClickListener would receive a null
        // listener.
        this.initBackListener();

        backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
        backButton.setOnClickListener(backListener);
        loadingLayout = (LinearLayout) findViewById(AppResources.Id.shake_load);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        shakeOverText = (TextView) findViewById(AppResources.Id.shakeover);
        floatBall = (ImageView) findViewById(AppResources.Id.float_image);

        /*播放声音*/
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Loading is asynchronous, and the returned id is what the sensor listener passes to play.
        soundId = soundPool.load(this, AppResources.RawRes.shake_sound_male, 1);

        apiRequester = new com.veltaZa.api.ApiRequester();
        // Needs floatBall, which is looked up just above.
        this.bindViews();

        this.loadRedPacketCount();
    }

    /**
     * Sends the stored "fuss" value and parses a non-null reply as an integer; failures and cached
     * replies are ignored, and non-numeric text makes parseInt throw.
     */
    private void loadRedPacketCount() {
        ParameterMap params = new ParameterMap();
        params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
        apiRequester.getRedPacketCountData(ApiUrls.RED_PACKET_COUNT, params, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    return;
                }
                String value = (String) obj;
                redPacketCount = Integer.parseInt(value);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void cache(Object obj) {
            }
        });
    }

    /**
     * Also runs on every onResume, so both requesters are created again and the ball's position,
     * badge and listeners are reapplied each time.
     */
    private void bindViews() {
        apiRequester = new com.veltaZa.api.ApiRequester();
        actionRequester = new com.veltaZa.api.ActionApi();

        prefs = getSharedPreferences("config", MODE_PRIVATE);
        floatBall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ShakeActivity.this, RedPacketMainActivity.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        lastX = prefs.getInt("lastx", 1);
        lastY = prefs.getInt("lasty", screenHeight / 2);
        floatParams = (RelativeLayout.LayoutParams) floatBall.getLayoutParams();
        floatParams.leftMargin = lastX;
        floatParams.topMargin = lastY;
        floatBall.setLayoutParams(floatParams);
        dbHelper = DownloadDbHelper.getAppDownloadDBHelper();
        downloadingCount = dbHelper.quarryDownloadingCount();
        // The saved preference replaces the count from the network request, falling back to the
        // current value when the key is absent.
        redPacketCount = prefs.getInt("redpacketcount", redPacketCount);
        if (downloadingCount > 0 || redPacketCount > 0) {
            floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
        } else {
            if (redPacketCount > 0 || downloadingCount > 0) {
                floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
            } else {
                floatBall.setBackgroundResource(AppResources.Drawable2.floatball);
            }
        }
        floatBall.setOnTouchListener(new View.OnTouchListener() {
            boolean isClick = false;
            // Returns true only on release after a drag, which stops the click from opening the
            // red packet screen.
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isClick = false;
                        if (x >= screenWidth / 2) {
                            floatParams.rightMargin = 0;
                            floatParams.leftMargin = screenWidth - floatBall.getWidth();
                        } else {
                            floatParams.leftMargin = 1;
                        }
                        // rawY 500 puts the top margin at 410; results at or below 0 become 65,
                        // and the cap is the screen height minus twice the ball's height.
                        floatParams.topMargin = (int) (y - (25 + 65));
                        if (floatParams.topMargin <= 0) {
                            floatParams.topMargin = (int) (0 + 65);
                        }
                        if (floatParams.topMargin >= screenHeight - floatBall.getHeight() * 2) {
                            floatParams.topMargin = screenHeight - floatBall.getHeight() * 2;
                        }
                        floatBall.setLayoutParams(floatParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        Editor editor = prefs.edit();
                        editor.putInt("lastx", floatParams.leftMargin);
                        editor.putInt("lasty", floatParams.topMargin);
                        editor.commit();
                        if (!isClick) {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initBackListener() {
        this.backListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The back branch of onKeyDown never reads the event, so passing null works.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (sensorManager != null) {// 注册监听器
            // Registration is repeated on each resume because onPause unregisters.
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);// SensorManager.SENSOR_DELAY_NORMAL表示传感器的刷新频率
            loadingLayout.setVisibility(View.GONE);
            shakeOverText.setVisibility(View.GONE);
            // Reapplies the ball's saved position and badge, which another screen may have
            // changed.
            bindViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            // Set to null so the sensor listener skips playback once the pool is released.
            soundPool.release();
            soundPool = null;
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            //传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            // Sum of absolute axis readings: x 3, y 4, z 9 gives 16, which is compared with
            // SENSOR_DATA.
            float f = Math.abs(x) + Math.abs(y) + Math.abs(z);
            if (f > com.veltaZa.util.ShakeConstantUtils.SENSOR_DATA) {
                if (soundPool != null) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                vibrator.vibrate(com.veltaZa.util.ShakeConstantUtils.VIBRATOR_TIME);
                // Sends message 0 after SLEEP_TIME, which the handler ignores; the UI is reset by
                // the message 1 sent from submitShake.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(com.veltaZa.util.ShakeConstantUtils.SLEEP_TIME);
                            shakeHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                        }
                    }
                }.start();
                // Unregistering makes one shake submit once; the handler registers the listener
                // again after the reply.
                sensorManager.unregisterListener(sensorListener);
                shakeTime = System.currentTimeMillis();
                submitShake(f);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    final void submitShake(final float flow) {
        ParameterMap params = new ParameterMap();
        // The measured sum goes to the server as text, together with the stored "fuss" and "uuid"
        // values.
        params.put("flow", String.valueOf(flow));
        params.put("type", "free");
        params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
        params.put("userid", AppConfig.getConfigure().getString("uuid", ""));
        params.put("mainkey", "act_inner");
        actionRequester.getActionRPCountAndTotal(ApiUrls.ACTION_RED_PACKET, params, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                /*在一段最短延时后隐藏loading*/
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shakeHandler.sendEmptyMessage(1);
                    }
                }, com.veltaZa.util.ShakeConstantUtils.MIN_SLEEP_TIME);
                // The pipe is escaped because split takes a regex; "a|b" becomes two entries for
                // the result screen.
                String[] redpackets = ((String) obj).split("\\|");
                if (null != redpackets && redpackets.length > 0) {
                    Intent intent = new Intent(ShakeActivity.this, ShakeResultActivity.class);
                    intent.putExtra("shakeResult", redpackets);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String message) {
                // Unlike success, failure shows the over text at once, then sends the same delayed
                // message 1.
                loadingLayout.setVisibility(View.GONE);
                shakeOverText.setVisibility(View.VISIBLE);
                /*在一段最短延时后隐藏loading*/
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shakeHandler.sendEmptyMessage(1);
                    }
                }, com.veltaZa.util.ShakeConstantUtils.MIN_SLEEP_TIME);

                // 提交后弹回红包列表界面
                Intent intent = new Intent(ShakeActivity.this, RedPacketMainActivity.class);
                // The red packet list opens while this screen stays in the back stack.
                startActivity(intent);
            }

            @Override
            public void cache(Object obj) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens the red packet list and finishes this screen instead of returning
            // to the previous one.
            Intent intent = new Intent(this, RedPacketMainActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
