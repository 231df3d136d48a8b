/*
 * Shows one topic's apps: a header with the topic name, description and background image, then
 * paged rows loaded with the "taskId" extra as the category id. The first page is requested once,
 * when the adapter is first built; later pages load when the list stops scrolling at its last row.
 * Each non-empty page advances pageIndex. onResume refreshes the download badge and the rows and
 * reruns the float ball setup shared with the other screens, and row taps open the app detail
 * screen.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.api.ApiCallback;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

public class SpecialDetailActivity extends Activity {
	
	private TextView downloadButton;
	private TextView downloadCountText;
	
	private ImageButton backButton;
	TextView alertText;
	ProgressBar alertProgress;
	
	private String taskId;
	TextView titleText;

	CustomListView listView;
	/**
	 * Set by onScroll and compared with the adapter's last index in onScrollStateChanged.
	 */
	private int lastItemIndex;

	private com.veltaZa.api.ApiRequester apiRequester;
	private com.veltaZa.down.DownloadDbHelper dbHelper;
	com.veltaZa.UI.adapter.AppListAdapter adapter;
	LinearLayout alertLayout;
	
	RelativeLayout noInternetLayout;
	
	ImageView detailBgImage;
	TextView detailContentText;
	
	View headerView;
	View footerLoadingView;
	private LayoutInflater inflater;
	DisplayImageOptions imageOptions;
	
	private DetailClickListener clickListener;
	
	/**
	 * Sent as "next"; advanced by one after each non-empty page.
	 */
	int pageIndex = 0;
	private int pageSize = 10;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	int screenHeight;
	ImageView floatBall;
	SharedPreferences prefs;
	RelativeLayout.LayoutParams floatParams;
	int lastX;
	int lastY;
	int screenWidth;
	int redPacketCount = 0;
	int downloadingCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(AppResources.LayoutRes.fragment_special_details);
	    screenHeight= ScreenUtils.getScreenHeight(this);
	    screenWidth= ScreenUtils.getScreenWidth(this);

		apiRequester = new com.veltaZa.api.ApiRequester();
		/*每次进入页面都查询一次*/
		loadRedPacketCount();
	    bindViews();
	    setupAdapterAndFloatBall();
	    setupListeners();
	}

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
	
	private void bindViews() {
		downloadButton=(TextView) findViewById(AppResources.Id.txt_right_download);
		downloadCountText=(TextView) findViewById(AppResources.Id.txt_download_count);
		backButton=(ImageButton)findViewById(AppResources.Id.txt_back_button);
		titleText=(TextView) findViewById(AppResources.Id.txt_appdetail_tittle);
		
		listView=(CustomListView)findViewById(AppResources.Id.lv_download);
		alertLayout=(LinearLayout)findViewById(AppResources.Id.llt_show_alert);
		noInternetLayout=(RelativeLayout)findViewById(AppResources.Id.rlt_nointernet_alert);
		
	    inflater = LayoutInflater.from(this);
		// Inflated once; alertText and alertProgress are its children, reused for both the loading
		// spinner and the failure message.
		footerLoadingView = inflater.inflate(AppResources.LayoutRes.more_last, null);
		headerView = inflater.inflate(AppResources.LayoutRes.fragment_special_item_head, null);
		detailBgImage = (ImageView)headerView.findViewById(AppResources.Id.iv_detailsbg);
		detailContentText = (TextView)headerView.findViewById(AppResources.Id.txt_detailscontent);
		alertText = (TextView)footerLoadingView.findViewById(AppResources.Id.txt_showalert);
		alertProgress = (ProgressBar)footerLoadingView.findViewById(AppResources.Id.pgb_showalert);
		// The header is added before any adapter is set, which older ListView versions require.
		listView.addHeaderView(headerView);
		floatBall = (ImageView) findViewById(AppResources.Id.float_image);
	}
	
	private void setupAdapterAndFloatBall() {
		apiRequester = new com.veltaZa.api.ApiRequester();
		dbHelper = com.veltaZa.down.DownloadDbHelper.getAppDownloadDBHelper();
		
		// The null check limits the adapter, image options, taskId and first request to the first
		// call; the ball setup below runs every time.
		if (adapter == null) {
		adapter=new com.veltaZa.UI.adapter.AppListAdapter(SpecialDetailActivity.this,imageLoader,dbHelper,new AlreadyInstallCallback() {
			
			@Override
			public void onCheckInstalled(String packageName, int position) {
			}
		});
		
	   	imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)       			//设置图片在下载前是否重置，复位  
				.cacheOnDisc(true)                 				//设置下载的图片是否缓存在SD卡中  
				.cacheInMemory(true)               				//设置下载的图片是否缓存在内存中  
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片的缩放方式  
				.bitmapConfig(Bitmap.Config.RGB_565)			//设置图片的解码类型 
				.considerExifParams(true)      					//是否考虑JPEG图像EXIF参数（旋转，翻转）  
				.displayer(new FadeInBitmapDisplayer(300))	//设置图片渐显的时间  
				.build();
		
		// A missing extra leaves null, which the request sends as the string "null".
		taskId=getIntent().getStringExtra("taskId");
		
		this.loadDetails();
		}
		
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		floatBall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SpecialDetailActivity.this, RedPacketMainActivity.class));
				finish();
				overridePendingTransition(0, 0);
			}
		});
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight/2);
		floatParams = (RelativeLayout.LayoutParams) floatBall.getLayoutParams();
		floatParams.leftMargin = lastX;
		floatParams.topMargin = lastY;
		floatBall.setLayoutParams(floatParams);
		downloadingCount = dbHelper.quarryDownloadingCount();
		redPacketCount = prefs.getInt("redpacketcount", redPacketCount);
		// The red ball shows when a download is running or the red packet count is positive.
		if (downloadingCount > 0 || redPacketCount > 0) {
			floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			if (redPacketCount > 0 || downloadingCount > 0) {
				floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
			} else {
				floatBall.setBackgroundResource(AppResources.Drawable2.floatball);
			}
		}
		floatBall.setOnTouchListener(new OnTouchListener() {
			boolean isClick = false;
			// Returns true only on release after a drag, so the click that opens the red packet
			// screen does not fire.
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
				    	// rawY 500 gives a top margin of 410; values at or below 0 become 65, and
				    	// the cap is the screen height minus twice the ball's height.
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
	
	private void loadDetails() {
		
		// Offline, a toast and the no-internet panel appear; tapping the panel calls this method
		// again.
		if (!com.veltaZa.util.NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(SpecialDetailActivity.this, SpecialDetailActivity.this.getString(AppResources.StringRes.nointernet), Toast.LENGTH_SHORT).show();
			noInternetLayout.setVisibility(View.VISIBLE);
		}else {
			// Requests page pageIndex as the first load, so its rows replace the adapter's data.
			requestDetails(taskId+"",pageIndex+"",pageSize+"",false,"1");
		}
	}
	
	private void setupListeners() {
		clickListener=new DetailClickListener();
		DetailScrollListener scrollListener=new DetailScrollListener();
		listView.setOnScrollListener(scrollListener);
		
		downloadButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		noInternetLayout.setOnClickListener(clickListener);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int trueposition=position-listView.getHeaderViewsCount();
				RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) adapter.getItem(trueposition);
				Intent intent = new Intent(SpecialDetailActivity.this, AppDetailActivity.class);
				intent.putExtra("resultss", item);
				startActivityForResult(intent, 200);
                overridePendingTransition(AppResources.Anim2.base_slide_right_in,0);
			}
		});
	}

	/*next:页码    pagesize:页码大小*/
    private void requestDetails(final String cateid,String next,String pagesize,final boolean loadmore,final String sort)
    {
    	ParameterMap params = new ParameterMap();
		params.put("cateid",cateid);
		params.put("next", next);
		params.put("pagesize", pagesize);
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		// The request always sends sort "0", along with the server time from CacheTimeUtils as
		// "stime".
		params.put("sort", "0");
		params.put("stime", CacheTimeUtils.getServiceTime() + "");
		apiRequester.getDownLoadDate(ApiUrls.SPECIAL_DETAIL, params, dbHelper, new ApiRequestListener() {

			public void onSuccess(Object obj) {

				// A null reply leaves the screen unchanged.
				if(obj==null){
					return;
				}
				com.veltaZa.model.ConvertRecommendAppResultJson result = (com.veltaZa.model.ConvertRecommendAppResultJson)obj;
				List<RecommendAppClassifyInfo> appItems = (List<RecommendAppClassifyInfo>) result.getAppItems();		
				// 专题的名称、描述和背景图
				titleText.setText(result.getColName());
				detailContentText.setText(result.getDesc());
				imageLoader.displayImage(result.getPic(), detailBgImage, imageOptions);
				if(loadmore){
					removeLoadingFooter();
				}
				// A non-empty page advances pageIndex before it is shown; an empty page removes
				// the footer when isInternetGetData approves for this topic's cache key.
				if(appItems.size()>0){
					pageIndex+=1;
					onDetailsLoaded(appItems,cateid,loadmore);
				}else{
					if(CacheTimeUtils.isInternetGetData(ApiUrls.SPECIAL_DETAIL+cateid)){
						listView.removeFooterView(footerLoadingView);
					}
				}
			}
			
			public void onFailure(String error) {
				if(loadmore){
					removeLoadingFooter();
				}
				
				// Errors other than a timeout end here, after only the footer removal.
				if(!error.equals(ApiCallback.TimeOutExceptionError)){
					return;
				}
				TextView serviceException = (TextView)footerLoadingView.findViewById(AppResources.Id.txt_showalert);
				ProgressBar progressBar=(ProgressBar)footerLoadingView.findViewById(AppResources.Id.pgb_showalert);
				progressBar.setVisibility(View.GONE);
				// Load-more puts the footer back with only the message; a first load hides the
				// full-screen alert and sets the message on the detached footer's text.
				if(loadmore){
					listView.addFooterView(footerLoadingView);
					serviceException.setText("加载失败，查看网络设置");
				}else{
					alertLayout.setVisibility(View.GONE);
					alertText.setText("加载失败，查看网络设置");
				}	
			}
			
			public void cache(Object obj) {
				if(obj==null){
					return;
				}
				// Cached data is treated as a first page, so it replaces the rows.
				onDetailsLoaded((List<RecommendAppClassifyInfo>) obj, cateid, false);
			}
		});
    }
    
    private void loadNextPage()
    {
		// The footer is added with its spinner and text visible only when no footer is attached,
		// so a retry after a failure shows the spinner again.
		if(listView.getFooterViewsCount()<=0){
			alertText.setVisibility(View.VISIBLE);
			alertProgress.setVisibility(View.VISIBLE);
			listView.addFooterView(footerLoadingView);
		}
    	requestDetails(taskId+"",pageIndex+"",pageSize+"",true,"1");
    }
	
    /**
     * Load-more appends rows; otherwise the data is replaced and the adapter set again. Either way
     * the topic's cache key, URL plus cateid, records the current time.
     */
    final void onDetailsLoaded(List<RecommendAppClassifyInfo> appItems,final String cateid,boolean loadmore){
		if(loadmore){
			adapter.addData(appItems);
		}else{
			adapter.setData(appItems);
			listView.setAdapter(adapter);
		}
			
		CacheTimeUtils.setCacheIsInenetDate(ApiUrls.SPECIAL_DETAIL+cateid, System.currentTimeMillis());
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reads the running download count again so the badge reflects downloads started
    	// elsewhere.
    	showDownCount();
		adapter.refresh();
		// Resuming reruns the setup for the saved ball position and badge; the adapter and the
		// first request are made only once.
		this.setupAdapterAndFloatBall();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database held by the download helper when the screen is destroyed.
        if(dbHelper!=null) dbHelper.releaseSQLiteDatabase();	
    }
    
   private class DetailClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			if(view.getId()==AppResources.Id.txt_right_download)
			{
				Intent intent = new Intent(SpecialDetailActivity.this,DownManagerActivity.class);
				startActivity(intent);
			}else if(view.getId()==AppResources.Id.txt_back_button){
				finish();
			}else if(view.getId()==AppResources.Id.rlt_nointernet_alert){
				loadDetails();
			}
		}
	}

	private class DetailScrollListener implements OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			// Loads the next page when the list goes idle with lastItemIndex on the adapter's last
			// index: 12 items need lastItemIndex 11.
			if(lastItemIndex==adapter.getCount()-1&&arg1==SCROLL_STATE_IDLE){
				loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			if(listView.getFooterViewsCount()>0){
				// With first 5 and 8 visible, this gives 5 + 8 - 3 = 10 when the footer is
				// attached and 5 + 8 - 2 = 11 without it.
				lastItemIndex=arg1+arg2-3;
			}else{
				lastItemIndex=arg1+arg2-2;
			}
		}	
	}    
    
	final void removeLoadingFooter()
	{
		if (listView.getFooterViewsCount() > 0)
		{
			listView.removeFooterView(footerLoadingView);
		}
	}
    
    /**
     * Shows the number of running downloads on the badge, hiding it when there are none.
     */
    public void showDownCount()
	{
		int count = dbHelper.quarryDownloadingCount();
		if (count > 0) {
			downloadCountText.setVisibility(View.VISIBLE);
			downloadCountText.setText(count+"");
		} else {
			downloadCountText.setVisibility(View.GONE);
		}
	}
	
}
