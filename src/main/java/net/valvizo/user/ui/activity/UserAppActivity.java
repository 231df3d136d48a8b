/*
 * Lets the user choose which apps stay in their own list and which are set aside. Two AppListView
 * widgets mirror two in-memory lists: status 1 apps in the user list, and status 0 and 10 apps in
 * the other list. Taps move an app between the lists and change its status in memory only. Nothing
 * reaches AppManager until saveData runs on save, the back label or the back key, and then only if
 * a move happened.
 */
package net.valvizo.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.user.ui.widget.AppListView;
import net.valvizo.user.ui.widget.AppView;

public class UserAppActivity extends Activity {
    @InjectView(R.id.user_app_listview)
    AppListView userAppListView;
    @InjectView(R.id.other_app_listview)
    AppListView otherAppListView;
    @InjectView(R.id.user_app_edit_tv)
    TextView editTv;
    @InjectView(R.id.back_btn)
    TextView backBtn;

    /**
     * Set by any move between the lists; saveData writes nothing while it is false.
     */
    boolean isEdit = false;

    /**
     * Tracks the delete mode entered by the first edit() tap; until then, taps in the user list
     * launch the app instead.
     */
    boolean isEditMode = false;
    List<AppEntity> userAppList = new ArrayList<>();
    List<AppEntity> otherAppList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_app);
        ButterKnife.inject(this);

        init();
    }

    private void init() {
        AppManager appManager = AppManager.getInstance();
        userAppList = appManager.queryAppByStatus(1);// 查询状态为用户常用APP
        if (userAppList != null && userAppList.size() > 0) {
            userAppListView.addApps(userAppList);
        }
            // In delete mode a tap logs an app_close event and moves a status-1 app to the other
            // list as status 10, unless it is the last one: the toast keeps at least one app in
            // the user list. Outside delete mode the tap launches whatever intent PreloadUiHandle
            // builds, and nothing happens when that is null.
            userAppListView.setOnAppClickListener(new AppListView.OnAppClickListener() {
                @Override public void onAppClick(AppView view, AppEntity app) {
                    if (isEditMode) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("app_name", app.name == null ? "" : app.name);
                        MobclickAgent.onEvent(UserAppActivity.this, "app_close", map);

                        if (app != null && app.status == 1) {
                            if (userAppList.size() == 1) {
                                Toast.makeText(UserAppActivity.this,
                                        getString(R.string.user_app_toast), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                isEdit = true;
                                app.status = 10;
                                userAppList.remove(app);
                                userAppListView.delApps(app);
                                otherAppList.add(app);
                                otherAppListView.addApps(app);
                            }
                        }
                    } else {
                        Intent intent = PreloadUiHandle.getInstance().getAppHandle(UserAppActivity.this, app);
                        if (intent != null) {
                            UserAppActivity.this.startActivity(intent);
                        }
                    }
                }
            });

        List<AppEntity> newAppList = appManager.queryAppByStatus(0);// 查询状态为新APP
        if (newAppList != null && newAppList.size() > 0) {
            otherAppList.addAll(newAppList);
        }

        List<AppEntity> pauseAppList = appManager.queryAppByStatus(10);// 查询状态为暂停APP
        if (pauseAppList != null && pauseAppList.size() > 0) {
            otherAppList.addAll(pauseAppList);
        }

        // otherAppList holds the new apps first and the paused ones after them, so the view shows
        // them in that order.
        if (otherAppList != null && otherAppList.size() > 0) {
            otherAppListView.addApps(otherAppList);
        }
            // Only status-10 apps move back to the user list, so a new app still at status 0
            // ignores taps. This listener does not check isEditMode, so moves here work before
            // edit is pressed.
            otherAppListView.setOnAppClickListener(new AppListView.OnAppClickListener() {
                @Override public void onAppClick(AppView view, AppEntity app) {
                    if (app != null && app.status == 10) {
                        isEdit = true;
                        app.status = 1;
                        userAppList.add(app);
                        userAppListView.addApps(app);
                        otherAppList.remove(app);
                        otherAppListView.delApps(app);
                    }
                }
            });
    }

    /**
     * Writes both lists wholesale: every app in the user list is stored as status 1 and every app
     * in the other list as status 10, so once any move has happened, new status-0 apps there are
     * also stored as 10.
     */
    private void saveData() {
        if (isEdit) {
            AppManager appManager = AppManager.getInstance();
            appManager.updateAppStatus(userAppList, 1);
            appManager.updateAppStatus(otherAppList, 10);
        }
    }

    /**
     * The same label toggles: the first tap switches the user list into delete mode and relabels
     * itself as save, and the second tap saves and closes.
     */
    @OnClick(R.id.user_app_edit_tv)
    public void edit() {
        if (isEditMode) {
            saveData();
            finish();
        } else {
            isEditMode = true;
            editTv.setText(getString(R.string.user_app_save));
            userAppListView.setDeleteMode(true);
            userAppListView.refreshAppView();
        }
    }

    @OnClick(R.id.back_btn)
    public void back() {
        saveData();
        finish();
    }

    /**
     * The back key is handled here rather than in onKeyDown, saving and closing just as back()
     * does.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveData();
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
