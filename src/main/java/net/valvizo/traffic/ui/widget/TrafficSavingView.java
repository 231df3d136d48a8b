/*
 * Builds one of two month-filtered traffic screens and keeps it in step with a month picker.
 * createView records the sign and sets the selected month to the current one as "yyyy年MM月". It
 * inflates the layout for that sign (0 for per-app savings, 1 for preloaded-task traffic), fills
 * its list and then wires the date layout. The picker callback replaces selTimeStr and reruns the
 * loader for the stored sign, so selTimeStr, sign and the view fields are state shared between
 * calls. createView must run before showDateLayout, because it creates the layoutController that
 * showDateLayout uses.
 */
package net.valvizo.traffic.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.ValvizoWidget.FlashSavingListView;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.preload.db.entity.CacheTrafficEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.proxy.NetProxyVpn;
import net.valvizo.traffic.db.entity.TrafficStatsDetail;
import net.valvizo.traffic.db.manager.TrafficStatManager;
import net.valvizo.traffic.ui.adapter.ProloadTrafficSavingAdapter;
import net.valvizo.traffic.ui.adapter.TrafficSavingAdapter;
import net.valvizo.traffic.ui.model.TrafficBean;
import net.valvizo.traffic.utils.TrafficUtils;

public class TrafficSavingView {
	
	/**
	 * Values for sign: SIGN_SAVING selects the per-app savings list and SIGN_PRELOAD the preload
	 * task list.
	 */
	public static final int SIGN_SAVING=0;
	
	public static final int SIGN_PRELOAD=1;
	
	private Context context;
	
	private LayoutInflater layoutInflater;
	
	private View generalView;
	
	private ListView preloadTrafficLv;
	
	private RelativeLayout vpnLayout;
	
	private CheckBox vpnOpenCb;
	
	private RelativeLayout savinglayout;
	
	private FlashSavingListView savinglv;
	
	private ProloadTrafficSavingAdapter proloadTrafficSavingAdapter;
	
	/**
	 * Reused across month changes; initPreloadData clears it before refilling, so the adapter it
	 * was given sees the new rows.
	 */
	private List<TrafficBean> trafficBeans=new ArrayList<TrafficBean>();
	
	private int sign;
	
	private TaskManager taskManager;
	
	private CacheTrafficManager cacheTrafficManager;
	
	private List<TaskEntity> taskList;
	
	/**
	 * Both formats the current month and parses selTimeStr back to a date, so month strings from
	 * the picker must match this pattern or initPreloadData's parse throws.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
	
	private String selTimeStr;
	private LayoutController layoutController;
	
	/**
	 * Only sign 0 or 1 inflates a layout; both layouts must contain savingLayoutView, because the
	 * date layout is bound to it whichever one was inflated.
	 */
	public View createView(Context mActivity,TextView selTimeTv,ImageLoader imageLoader,int sign) {
		this.sign=sign;
		context = mActivity;
		Calendar calendar = Calendar.getInstance();
		selTimeStr = formatter.format(calendar.getTime());
		layoutInflater=LayoutInflater.from(mActivity);
		if(sign==0)
		{
			generalView = layoutInflater.inflate(R.layout.activity_trafficsaving, null);
			savinglv=(FlashSavingListView) generalView.findViewById(R.id.savingList);
			vpnLayout=(RelativeLayout) generalView.findViewById(R.id.vpnLayout);
			vpnOpenCb=(CheckBox) generalView.findViewById(R.id.vpnOpenCb);
			// The three views above must be looked up first, because initSavingData reads
			// vpnLayout, vpnOpenCb and savinglv.
			initSavingData();
		}else if(sign==1)
		{
			generalView = layoutInflater.inflate(R.layout.activity_traffic_preloadsaving, null);
			preloadTrafficLv=(ListView) generalView.findViewById(R.id.preloadTrafficLv);
			initPreloadData();
		}
		savinglayout=(RelativeLayout) generalView.findViewById(R.id.savingLayoutView);
		// Runs after savinglayout is found, since the LayoutController is built on that view.
		initDateLayout();
		return generalView;
	}
	
	/**
	 * Follows the same steps as the other overload; only the context and sign are needed.
	 */
	public View createView(Context context,int sign) {
		this.sign=sign;
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		selTimeStr = formatter.format(calendar.getTime());
		layoutInflater=LayoutInflater.from(context);
		if(sign==0)
		{
			generalView = layoutInflater.inflate(R.layout.activity_trafficsaving, null);
			savinglv=(FlashSavingListView) generalView.findViewById(R.id.savingList);
			vpnLayout=(RelativeLayout) generalView.findViewById(R.id.vpnLayout);
			vpnOpenCb=(CheckBox) generalView.findViewById(R.id.vpnOpenCb);
			initSavingData();
		}else if(sign==1)
		{
			generalView = layoutInflater.inflate(R.layout.activity_traffic_preloadsaving, null);
			preloadTrafficLv=(ListView) generalView.findViewById(R.id.preloadTrafficLv);
			initPreloadData();
		}
		savinglayout=(RelativeLayout) generalView.findViewById(R.id.savingLayoutView);
		initDateLayout();
		return generalView;
	}
	
	/**
	 * Loads the selected month's per-app rows whose savings are not negative. With at least one
	 * row the VPN prompt is hidden; otherwise the prompt shows with the checkbox matching the
	 * current proxy state. The adapter is rebuilt on every call, even for a null or empty list, so
	 * a month change replaces whatever was shown.
	 */
	private void initSavingData()
	{
		List<TrafficStatsDetail> userAgentList = TrafficStatManager.getInstance().getOneMonthDataList(selTimeStr, " and (total_before-total_after)>=0 ",2);
		if(userAgentList!= null && userAgentList.size()>0)
		{
			vpnLayout.setVisibility(View.GONE);
		}else
		{
			vpnLayout.setVisibility(View.VISIBLE);
			if(NetProxyVpn.VPN_PROXY_STATE)
			{
				vpnOpenCb.setChecked(true);
			}else
			{
				vpnOpenCb.setChecked(false);
			}
			// By the time onClick runs the CheckBox has already toggled, so isChecked is the state
			// the user asked for. Wi-Fi, no network and an SDK below 14 are checked in that order;
			// each unchecks the box and shows its own toast.
			vpnOpenCb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetUtils.isWifiContected())
					{
						vpnOpenCb.setChecked(false);
	        			Toast.makeText(v.getContext(), R.string.wifi_stop_service, Toast.LENGTH_SHORT).show();
	        			return;
					}
					if(!NetUtils.isNetContect())
	                 {
	                   vpnOpenCb.setChecked(false);
	       			   Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_SHORT).show();
	       			   return;
	                 }
					// VpnService arrived in API 14 (ICE_CREAM_SANDWICH), so older devices cannot
					// start the proxy.
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						vpnOpenCb.setChecked(false);
	        			Toast.makeText(v.getContext(), R.string.android_sdk_tip, Toast.LENGTH_SHORT).show();
						return;
					}
					if(vpnOpenCb.isChecked())
					{
						Toast.makeText(v.getContext(), R.string.service_start_tip, Toast.LENGTH_SHORT).show();
						// Starting is skipped when the proxy already reports running, so a
						// repeated check does not start it twice.
						if(!NetProxyVpn.VPN_PROXY_STATE)
						{
							// VPN permission must be granted by the user before the service can start
							Intent intent = MainApplication.getMiniServer().prepareVpn();
							// A non-null intent is launched with request code 0 through context
							// cast to Activity, so this path needs an Activity context; the result
							// returns to that Activity's onActivityResult.
							if (intent != null)
					        {
					            ((Activity) context).startActivityForResult(intent, 0);
					        }else {
					            MainApplication.getMiniServer().startVpn();
					        }
						}
						
					}else
					{
						Toast.makeText(v.getContext(), R.string.service_stop_tip, Toast.LENGTH_SHORT).show();
						MainApplication.getMiniServer().stopVpn();
					}
				}
			});
		}
		TrafficSavingAdapter tadapter = new TrafficSavingAdapter(context,userAgentList,savinglv);
		savinglv.setAdapter(tadapter);
		tadapter.notifyDataSetChanged();
	}
	
	/**
	 * Parses selTimeStr to the first day of that month at midnight and passes that time to the
	 * per-task traffic query. Each runnable task with positive traffic becomes a row, formatted by
	 * TrafficUtils.getTrafficStr; for example 1536 bytes shows as "1.5KB". An empty task list
	 * leaves the previous adapter in place, and any exception ends the load and leaves the list as
	 * it was.
	 */
	private void initPreloadData() {
		Date date;TrafficBean trafficBean;
		try {
			date = formatter.parse(selTimeStr);
			long currTime = date.getTime();
		taskManager=TaskManager.getInstance();
		taskList = taskManager.queryRunnableTask();
		cacheTrafficManager=CacheTrafficManager.getInstance();
		if(taskList!=null&&taskList.size()>0)
		{	
			// Clearing first stops a reload from appending to the previous month's rows.
			trafficBeans.clear();
			for (int i = 0; i < taskList.size(); i++) {
				trafficBean=new TrafficBean();
				CacheTrafficEntity cacheTrafficEntity=cacheTrafficManager.queryTrafficByTask(taskList.get(i).taskId,currTime);
				trafficBean.setAppIconUrl(taskList.get(i).icon);
				trafficBean.setAppName(taskList.get(i).desc);
				if(cacheTrafficEntity==null||cacheTrafficEntity.traffic<=0)
				{
					// Tasks with no cache record or zero traffic for the month are left out of the
					// list.
					continue;
				}
				trafficBean.setAppSavingNum(TrafficUtils.getTrafficStr(cacheTrafficEntity.traffic));
				trafficBeans.add(trafficBean);
			}
			proloadTrafficSavingAdapter=new ProloadTrafficSavingAdapter(context, trafficBeans,0);			
			preloadTrafficLv.setAdapter(proloadTrafficSavingAdapter);
			proloadTrafficSavingAdapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
		}
	}
	/**
	 * The callback reads sign and selTimeStr from this instance at the time it fires, so a pick
	 * always reloads the list this view was created for.
	 */
	private void initDateLayout() {
		layoutController = new LayoutController(savinglayout, context,
				new LayoutController.LayoutCallback() {
					@Override
					public void eventCallback(Object... objects) {
						// objects[0] is the action flag; objects[1] is the picked month ("yyyy年MM月").
						String flag = (String) objects[0];
						String s = (String) objects[1];
						// Flag "6" causes no reload; every other flag rebuilds the list for the
						// current sign, for the picked month.
						if (flag.equals("6")) {

						} else {
							// Set before reloading, because both loaders read selTimeStr to choose
							// the month.
							selTimeStr = s;
							if(sign==0)
							{
								initSavingData();
							}else if(sign==SIGN_PRELOAD)
							{
								initPreloadData();									
							}
						} 
					}
				});
	}

	/**
	 * layoutController exists only after createView has run.
	 */
	public void showDateLayout() {
		layoutController.showLayoutc(
				LayoutFactory.RelativeLayoutEnum.TrafficSaveExpandTitleLayout, false);
	}


	
}
