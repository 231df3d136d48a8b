/*
 * Lists the tasks returned by TaskManager.queryRunnableTask through a NetWaterAdapter, under a
 * back button that closes the screen with a slide-right animation. onCreate finds the views before
 * initData and initListener run, because both use them.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.ui.adapter.NetWaterAdapter;

public class PreloadNetSetActivty extends Activity {
	
	private ImageButton btnback;
	private ListView mListView;
	private NetWaterAdapter netWaterAdapter;
	private TaskManager taskManager = null;
	private List<TaskEntity> taskList;

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rote_set);
		initView();
		initData();
		initListener();
	}

	private void initView(){
		btnback = (ImageButton) findViewById(R.id.btnback);
		mListView = (ListView) findViewById(R.id.lv_rote);
	}
	
	private void initData(){
		taskManager = TaskManager.getInstance();
		taskList = taskManager.queryRunnableTask();
		// A null or empty task list leaves the ListView with no adapter, so it shows nothing.
		if(taskList != null && taskList.size() > 0){
			netWaterAdapter = new NetWaterAdapter(this, taskList);
			mListView.setAdapter(netWaterAdapter);
		}
	}
	
	private void initListener(){
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
	            // Called right after finish, this sets the animation used to leave the screen.
	            PreloadNetSetActivty.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
