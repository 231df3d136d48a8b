/*
 * Reports combined internal and external storage use and clears cached preload data. initData
 * reads sizes through StatFs for the data directory and for external storage, fills the three
 * labels and the progress bar, and lists runnable tasks with their cache sizes. The clear button
 * runs CacheDataManager.clearCache on a background thread with today's time or with 0, depending
 * on the checkbox. The result is posted to myHandler, which shows it in a toast on the main thread
 * and refreshes the list.
 */
package net.valvizo.preload.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.NoScrollListView;
import net.valvizo.util.DateUtils;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.ui.adapter.ProloadTrafficSavingAdapter;
import net.valvizo.traffic.ui.model.TrafficBean;

// 管理预加载职空间
public class SpaceManageActivty extends Activity {
	private ImageButton btnback;
	private TextView tv_memrory_num;
	private TextView tv_memrory_num_left;
	private TextView tv_memrory;
	private ProgressBar mProgressBar;
	private NoScrollListView mListView;
	private Button btnClear;
	private ProloadTrafficSavingAdapter trafficSavingAdapter;
	private List<TrafficBean> trafficList;
	private Map<String, Long> map;
	private TaskManager taskManager = null;
	private CheckBox rb_ok;
	/**
	 * Returned by the external-storage helpers when external storage is not mounted.
	 */
	private static final int ERROR = -1;
	private static final int MSG_DELETEING = 1;
	private static final int MSG_DELETED = 2;

	/**
	 * Created on the main thread when the activity is built, so its messages are handled there,
	 * where toasts and adapter changes are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELETEING:
				Toast.makeText(SpaceManageActivty.this, "正在清理中...", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DELETED:
				Bundle bundle = null;
				bundle = msg.getData();
				String rmsg = bundle.getString("rmsg");
				// rmsg holds the long returned by clearCache as text; a positive value is shown as
				// a formatted size and refreshes the list, and anything else shows the done
				// message instead.
				if (Long.valueOf(rmsg) > 0) {
					Toast.makeText(SpaceManageActivty.this, "已清理" + Formatter.formatFileSize(SpaceManageActivty.this, Long.valueOf(rmsg)),
							Toast.LENGTH_SHORT).show();
					// 没有任务时列表适配器未创建
					if (trafficSavingAdapter != null) {
						trafficSavingAdapter.changed();
					}
				} else {
					Toast.makeText(SpaceManageActivty.this, "清理完毕！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_manage);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		btnback = (ImageButton) findViewById(R.id.btnback); // 返回箭头
		tv_memrory_num = (TextView) findViewById(R.id.tv_memrory_num); // 剩余空间
		tv_memrory_num_left = (TextView) findViewById(R.id.tv_memrory_num_left);// 已用空间
		tv_memrory = (TextView) findViewById(R.id.tv_memrory); // 总空间
		mProgressBar = (ProgressBar) findViewById(R.id.pb_memrory); // 进度条
		mListView = (NoScrollListView) findViewById(R.id.lv_memrory); // 流量列表
		btnClear = (Button) findViewById(R.id.btn_clear);
		rb_ok = (CheckBox) findViewById(R.id.rb_ok);
	}

	/**
	 * 初始化数据内容
	 * 
	 */
	private void initData() {
		taskManager = TaskManager.getInstance();
		trafficList = new ArrayList<TrafficBean>();
		// If external storage is not mounted, both external values are -1 and cancel out in the
		// used figure. For example, 64 GB total and 40 GB free internal give 24 GB used, while the
		// free and total figures each read 1 byte low.
		long tInternal = getTotalInternalMemorySize();
		long aInternal = getAvailableInternalMemorySize();
		long aExternal = getAvailableExternalMemorySize();
		long tExternal = getTotalExternalMemorySize();
		tv_memrory_num_left.setText("已用" + Formatter.formatFileSize(this, tInternal + tExternal - aInternal - aExternal));
		tv_memrory_num.setText("剩余" + Formatter.formatFileSize(this, aInternal + aExternal));
		tv_memrory.setText("总容量" + Formatter.formatFileSize(this, tInternal + tExternal));
		long usedSize = tInternal + tExternal - aInternal - aExternal;
		long totalSize = tInternal + tExternal;
		// Percentage of space used, truncated: 24 GB used of 64 GB gives 2400/64 = 37.
		mProgressBar.setProgress((int) (usedSize * 100 / totalSize));

		map = CacheDataManager.getInstance().getTaskCacheSize();
		List<TaskEntity> taskList = taskManager.queryRunnableTask();

		// The list and its adapter are created only when there is at least one runnable task and
		// the cache-size map is non-null.
		if (taskList.size() > 0 && map != null) {
			for (int i = 0; i < taskList.size(); i++) {
				TrafficBean trafficBean = new TrafficBean();
				trafficBean.setTaskId(taskList.get(i).taskId);
				trafficBean.setAppName(taskList.get(i).desc);
				trafficBean.setAppIconUrl(taskList.get(i).icon);
				// A task with no entry in the map gets the text "null" as its saving figure.
				trafficBean.setAppSavingNum(String.valueOf(map.get(taskList.get(i).taskId)));
				trafficList.add(trafficBean);
			}
			trafficSavingAdapter = new ProloadTrafficSavingAdapter(this, trafficList, 1);
			mListView.setAdapter(trafficSavingAdapter);
		}
	}

	/**
	 * 
	 * 获取手机内部总的存储空间
	 * 
	 */

	public static long getTotalInternalMemorySize() {
		// Total size is the block count times the block size of the file system that holds the
		// data directory.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		return totalBlocks * blockSize;

	}

	/**
	 * 
	 * 获取手机内部可用的存储空间
	 * 
	 */

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Counts only the blocks available to apps, not all free blocks.
		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize;

	}

	/**
	 * 
	 * 获取手机外部可用的存储空间
	 * 
	 * @return 以Byte为单位
	 */

	public static long getAvailableExternalMemorySize() {
		// Both external helpers check the mount state first and return ERROR when storage is not
		// mounted, so callers must allow for -1.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;

		} else {

			return ERROR;

		}

	}

	/**
	 * 获取手机外部空间
	 * 
	 */

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * 判断外部存储是否可用
	 * 
	 */
	public static boolean externalMemoryAvailable() {
		// Only the MEDIA_MOUNTED state counts; read-only and all other states are treated as
		// unavailable.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化事件监听器
	 */
	private void initListener() {
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the box checked, clearCache gets today's time from DateUtils and the event
				// is logged as clear_old_cache; unchecked, it gets 0 and clear_all_cache is
				// logged.
				if (rb_ok.isChecked()) {
					MobclickAgent.onEvent(SpaceManageActivty.this, "clear_old_cache");
					final long clearTime = DateUtils.getTodayTime();
					// The cleaning toast is queued before the thread starts, so it appears while
					// clearCache runs.
					myHandler.sendEmptyMessage(MSG_DELETEING);
					new Thread() {
						public void run() {
							CacheDataManager mCacheDataManager = CacheDataManager.getInstance();
							// Runs off the main thread; its long result is carried back as a
							// string in the message bundle under "rmsg".
							long reMsg = mCacheDataManager.clearCache(clearTime);
							Message msgDeleted = new Message();
							msgDeleted.what = MSG_DELETED;
							Bundle bundle = new Bundle();
							bundle.putString("rmsg", String.valueOf(reMsg));
							msgDeleted.setData(bundle);
							// The result is posted one second after the clear finishes rather than
							// at once.
							myHandler.sendMessageDelayed(msgDeleted, 1000);
						}
					}.start();
				} else {
					MobclickAgent.onEvent(SpaceManageActivty.this, "clear_all_cache");
					myHandler.sendEmptyMessage(MSG_DELETEING);
					new Thread() {
						public void run() {
							CacheDataManager mCacheDataManager = CacheDataManager.getInstance();
							long reMsg = mCacheDataManager.clearCache(0);
							Message msgDeleted = new Message();
							msgDeleted.what = MSG_DELETED;
							Bundle bundle = new Bundle();
							bundle.putString("rmsg", String.valueOf(reMsg));
							msgDeleted.setData(bundle);
							myHandler.sendMessageDelayed(msgDeleted, 1000);
						}
					}.start();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call for analytics session timing.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
