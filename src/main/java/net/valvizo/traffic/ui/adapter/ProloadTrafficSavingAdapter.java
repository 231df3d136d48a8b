/*
 * Shows one row per runnable preload task with the cache it holds, and lets the user clear a
 * task's cache. Rows are built from the caller's trafficList, which this adapter empties and
 * refills in place. It refills the list in changed() and again after a clear, from
 * TaskManager.queryRunnableTask() and the task-id-to-size map from CacheDataManager. When mark is
 * 1, each row shows a formatted byte size and an active clear button. The clear runs on a worker
 * thread and reports back through MyHandler, which shows toasts and rebuilds the list. Any other
 * mark shows the saving value as plain grey text on the button.
 */
package net.valvizo.traffic.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import mini.valvizo.app.MiniServer;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.ui.model.TrafficBean;

/**
 * @description:预加载省流量界面任务adapter
 */

public class ProloadTrafficSavingAdapter extends BaseAdapter {
    private Context mContext;
	private List<TrafficBean> trafficList;
	/**
	 * Latest task id to cache size map; changed() and the MSG_DELETED branch each re-read it
	 * before rebuilding rows.
	 */
	private Map<String,Long> map;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private static final int MSG_DELETEING = 1;
	private static final int MSG_DELETED = 2;
	private MyHandler myHandler;
	private TaskManager taskManager=null;
	/**
	 * 1 selects the clearable mode with numeric byte counts; any other value selects the read-only
	 * grey display.
	 */
	private int mark;
	
	DisplayImageOptions options;
	private MiniServer miniServer;
	
	public ProloadTrafficSavingAdapter(Context context,List<TrafficBean> trafficList,int mark) {
        this.mContext = context;
        this.trafficList = trafficList;
        this.mark=mark;
        // The no-argument Handler binds to the Looper of the thread running this constructor. The
        // adapter must therefore be built on the UI thread so that handleMessage can touch views
        // and call notifyDataSetChanged.
        this.myHandler = new MyHandler();
        this.taskManager=TaskManager.getInstance();
        this.options = ImageLoaderUtils.getDisplayImageOptions(R.drawable.addflow2_adapter_bg);
        miniServer = MiniServer.getInstance(context);
	}

	@Override
	public int getCount() {
		return trafficList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return trafficList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(parent.getContext());
		ViewHolder viewHolder = null;
		final TrafficBean trafficBean= (TrafficBean) trafficList.get(arg0);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_space_manage, null);
			viewHolder = new ViewHolder();
			viewHolder.appsIcon = ((ImageView) convertView.findViewById(R.id.iv_app_icon));
			viewHolder.appsName =  ((TextView) convertView.findViewById(R.id.tv_app_name));
			viewHolder.taskClearBtn = ((TextView)convertView.findViewById(R.id.taskClearBtn));
			viewHolder.saveNum =(TextView)convertView.findViewById(R.id.tv_saving_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.appsName.setText(trafficBean.getAppName());
		
		final String appIconUrl = trafficBean.getAppIconUrl();
		// Tagging the ImageView with its URL lets the async callback below check that a recycled
		// row still shows the same item before it sets the bitmap.
		viewHolder.appsIcon.setTag(appIconUrl);
		if(!TextUtils.isEmpty(appIconUrl)){
			// Only values starting with "http" go through the network image loader; any other
			// non-empty value is looked up as a local drawable by name.
			if(appIconUrl.startsWith("http")){
				imageLoader.displayImage(appIconUrl, viewHolder.appsIcon, options, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(view.getTag()!=null&&view.getTag().equals(appIconUrl)){
							((ImageView)view).setImageBitmap(loadedImage);
						}
					}
				});
			}else{
				BitmapDrawable bd = ImageUtils.getDrawableByName(mContext, appIconUrl);
				if(bd!=null){
					viewHolder.appsIcon.setImageBitmap(((BitmapDrawable)bd).getBitmap());
				} 
			}
		}
		if(mark==1){
			// In mode 1 the saving value must be a decimal byte count, because Long.valueOf parses
			// it before Formatter.formatFileSize turns it into a readable size.
			viewHolder.saveNum.setText(Formatter.formatFileSize(mContext, Long.valueOf(trafficBean.getAppSavingNum())));
			viewHolder.taskClearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "clear_task_cache");
					// A clear starts only when the stored size is above zero; a size of 0 gets a
					// toast instead and starts no thread.
					if(Long.valueOf(trafficBean.getAppSavingNum())>0){
						// The "in progress" toast is queued before the worker starts, so it
						// appears before the result message.
						myHandler.sendEmptyMessage(MSG_DELETEING);
						new Thread() {
							public void run() {
								//异步清理任务缓存
								CacheDataManager.getInstance().clearTaskCache(trafficBean.getTaskId());
								
								Message msg = new Message();
								msg.what = MSG_DELETED;
								Bundle b = new Bundle();
								// The pre-clear size string travels in the Bundle so the
								// completion toast can report how much was removed.
								b.putString("rmsg", trafficBean.getAppSavingNum());
								msg.setData(b);
								// The result is posted one second later, so the progress toast and
								// the completion toast do not land at the same moment.
								myHandler.sendMessageDelayed(msg, 1000);
							};
						}.start();
					}else{
						Toast.makeText(mContext, "没有缓存内容，无需清理！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else{
			// The read-only mode restyles the button and writes the raw saving string into it,
			// which is why changed() defaults it to "0.00B" rather than "0".
			viewHolder.taskClearBtn.setBackgroundColor(mContext.getResources().getColor(R.color.background_gray));
			viewHolder.taskClearBtn.setTextSize(14);
			viewHolder.taskClearBtn.setTextColor(Color.rgb(132, 132, 132));
			viewHolder.taskClearBtn.setText(trafficBean.getAppSavingNum());
		}
		return convertView;
	}

	/**
	 * Rebuilds every row from the current runnable tasks and cache sizes, then refreshes the list.
	 * If the task query is empty or null, the list is left empty.
	 */
	public void changed() {
		trafficList.clear();
		List<TaskEntity> taskList = taskManager.queryRunnableTask();
		map=CacheDataManager.getInstance().getTaskCacheSize();
		if (taskList != null && taskList.size() > 0) {
			for (int i = 0; i < taskList.size(); i++) {
				TrafficBean trafficBean=new TrafficBean();
				trafficBean.setTaskId(taskList.get(i).taskId);
				trafficBean.setAppName(taskList.get(i).desc);
				trafficBean.setAppIconUrl(taskList.get(i).icon);
				if(map!=null){
					trafficBean.setAppSavingNum(String.valueOf(map.get(taskList.get(i).taskId)));
				}else{
					// Without a size map every row gets a zero default that suits the mode: "0"
					// still parses as a long in mode 1, and "0.00B" is shown as text in the other
					// mode.
					trafficBean.setAppSavingNum(mark==1?"0":"0.00B");
				}
				trafficList.add(trafficBean);
			}
		}
		notifyDataSetChanged();
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELETEING:
				Toast.makeText(mContext, "正在清理中...", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DELETED:
				// The cleared size comes back from the Bundle; Long.valueOf needs the same numeric
				// form used when the clear started.
				String rmsg = msg.getData().getString("rmsg");
				Toast.makeText(mContext, "已清理"+Formatter.formatFileSize(mContext, Long.valueOf(rmsg)), Toast.LENGTH_SHORT).show();
				trafficList.clear();
				map=CacheDataManager.getInstance().getTaskCacheSize();
				List<TaskEntity> taskList = taskManager.queryRunnableTask();
				// Unlike changed(), rows are only re-added when the size map is non-null;
				// otherwise the list stays empty after the clear.
				if (taskList.size() > 0 && map!=null) {
					for (int i = 0; i < taskList.size(); i++) {
						TrafficBean trafficBean=new TrafficBean();
						trafficBean.setTaskId(taskList.get(i).taskId);
						trafficBean.setAppName(taskList.get(i).desc);
						trafficBean.setAppIconUrl(taskList.get(i).icon);
						trafficBean.setAppSavingNum(String.valueOf(map.get(taskList.get(i).taskId)));
						trafficList.add(trafficBean);
					}
				}
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView appsIcon;
		public TextView appsName;
		public TextView saveNum;
		public TextView taskClearBtn;
	}
}
