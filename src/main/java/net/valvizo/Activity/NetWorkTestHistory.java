/*
 * Lists saved speed-test records from the local database and lets the user delete them through a
 * confirmation dialog. onCreate builds the views and listeners, loads the records, then publishes
 * itself through the shared configuration so another screen can reload it; onDestroy withdraws
 * that reference. getDataFromDB switches between the list and an empty message, and turns the
 * delete button on or greys it out to match.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.adapter.NetWorkTestAdapter;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.NetWorkTestInfo;
import net.valvizo.db.NetworkTestDao;

/**
 * 网络测试历史纪录
 */
public class NetWorkTestHistory extends Activity {

    private ImageButton backButton;
    private View.OnClickListener backListener, deleteListener;
    List<NetWorkTestInfo> testInfos;
    NetWorkTestAdapter adapter;

    Button deleteButton;
    /**
     * Captured in initViews before any setTextColor call, so getDataFromDB can restore the
     * button's original colours after greying it.
     */
    private ColorStateList deleteTextColors;
    ListView listView;
    TextView emptyText;

    NetworkTestDao historyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networktesthistoryl);

        historyDao = new NetworkTestDao(this);
        initViews();
        initListeners();

        backButton.setOnClickListener(backListener);
        deleteButton.setOnClickListener(deleteListener);
        getDataFromDB();
        // NetworkTest 测完一次后通过它刷新列表
        MainApplication.myConfiguration.historyActivity = this;
    }

    @Override
    protected void onDestroy() {
        // The shared reference is cleared only if it still points here, so a newer instance that
        // has already registered itself is not unset.
        if (MainApplication.myConfiguration.historyActivity == this) {
            MainApplication.myConfiguration.historyActivity = null;
        }
        super.onDestroy();
    }

    /** 从数据库读取测速记录并刷新列表 */
    final void getDataFromDB() {
        // Each call queries again and builds a new adapter over the fresh list, so the method
        // works both after a delete and at start.
        testInfos = historyDao.queryNetworkTestData();

        if (testInfos.size() > 0) {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(deleteTextColors);
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new NetWorkTestAdapter(
                    NetWorkTestHistory.this, testInfos, listView);
            listView.setAdapter(adapter);

        } else {
            // With no records, the delete button stops taking clicks and uses the pressed colour,
            // and the empty text takes the list's place.
            deleteButton.setClickable(false);
            deleteButton.setTextColor(getResources().getColor(R.color.txt_pressed));
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /** ListenerCallbacks */
    private void initListeners() {
        backListener = new FloatBallTouchListener(this);
        deleteListener = new RedPacketCountCallback(this);
    }

    /** 显示删除的对话框 */
    final void showDeleteDialog() {
        // Both dialog buttons get the dialog itself so their callbacks can act on it. The window
        // is stretched to fill the screen after show is called.
        final Dialog dialog = new Dialog(this, R.style.dialog);

        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_historydelete, null);
        dialog.setContentView(layout);
        dialog.show();
        Button cancleButton = (Button) layout.findViewById(R.id.btn_cancle);
        Button sureButton = (Button) layout.findViewById(R.id.btn_sure);

        cancleButton.setOnClickListener(new RpCountCallback(this, dialog));

        sureButton.setOnClickListener(new HistoryDeleteCallback(this, dialog));
        dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

    }

    /** 初始化页面中的控件 */
    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.btnback);
        deleteButton = (Button) findViewById(R.id.btndelete);
        deleteTextColors = deleteButton.getTextColors();
        listView = (ListView) findViewById(R.id.testspeedList);
        emptyText = (TextView) findViewById(R.id.text);
    }

    /** 按键监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always starts NetworkTest with the slide-right animation rather than only
                // closing this screen.
                Intent intent = new Intent(NetWorkTestHistory.this, NetworkTest.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

}
