/*
 * Shows a list of recommended apps in three category tabs, with a banner carousel above the list.
 * The list comes from the recommend API and is paged by the server's "page" value. Each successful
 * response is also saved as a JSON file on external storage, and that file is read instead when
 * there is no network. A background ad task runs only on Wi-Fi: it sends the cached banner "cp"
 * value, rewrites the banner cache, and rebuilds the carousel from that file. RequestTask results
 * are appended to listData, which backs tadapter, and currPage carries the next page number
 * between requests.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.Adapter.RecommendAppAdapter;
import net.valvizo.ValvizoWidget.ADScrollImage;
import com.veltaZa.ApiException;
import net.valvizo.app.MainApplication;
import net.valvizo.database.ApplicationDatabase;
import net.valvizo.database.bean.RecommendAppCategory;
import net.valvizo.model.RecommendAppModel;
import net.valvizo.util.AsyncADImageLoader;
import net.valvizo.util.AsyncAPPImageLoader;
import net.valvizo.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also receives an ActivityController through BaseActivityInterface and tears it down
 * in onDestroy.
 */
public class RecommendApp extends Activity implements BaseActivityInterface{
	private ActivityController activityController;
	private AsyncADImageLoader imageloader;

	/**
	 * Row limit for paging: once tadapter reports at least this many rows, the scroll listener
	 * removes the "more" footer.
	 */
	private int count = 1000;

	private ListView mAppListView;
	private List<RecommendAppModel> listData;
	private RecommendAppAdapter tadapter;

	private View mHeaderView;
	private RadioButton mRB_Category1;
	private RadioButton mRB_Category2;
	private RadioButton mRB_Category3;
	private ADScrollImage adimagescrollview;
	private RadioGroup rgClass;
	private RadioGroup.OnCheckedChangeListener on_checkchange;
	private View.OnClickListener on_back;
	private View.OnClickListener on_footerAddData;
	private View mFooterView;
	private ImageButton btnBack;
	private Button FooterButton;
	private LinearLayout FooterProgressBarLayout;

	private RecommendAppCategory appCategory1;
	private RecommendAppCategory appCategory2;
	private RecommendAppCategory appCategory3;
	private List<RecommendAppCategory> categoryList;
	/**
	 * Last scroll state reported by the list; 0 (SCROLL_STATE_IDLE) is required before the footer
	 * button loads another page.
	 */
	private int ListScrollState;
	/**
	 * List position of the last visible row, counting the header view, so it can reach
	 * tadapter.getCount() + 1 when the footer is visible.
	 */
	private int lastItem;
	/**
	 * Ad link URLs kept at the same indices as the bitmaps handed to the carousel, so a carousel
	 * position indexes straight into this list.
	 */
	private List<String> AdUrl;

	private RequestTask dataTask;
	private ADTask adtask;

	/**
	 * Category id sent with each page request; each tab handler sets it to "1", "2" or "3".
	 */
	private String currCategoryId = "1";
	/**
	 * Page value sent with the next request; it restarts at "0" on a tab change and is replaced by
	 * the "page" field of every parsed response.
	 */
	private String currPage = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_app);

		mAppListView = (ListView) this.findViewById(R.id.rcAppList);
		btnBack = (ImageButton)findViewById(R.id.btntjback);
		LayoutInflater inflater = LayoutInflater.from(this);

		// The footer holds both a "more" button and a progress row; only one is shown at a time,
		// and the progress row starts hidden.
		mFooterView = inflater.inflate(R.layout.other_listview_footer_more,null);
		FooterButton = (Button)mFooterView.findViewById(R.id.button);
		FooterProgressBarLayout = (LinearLayout)mFooterView.findViewById(R.id.linearlayout);
		FooterProgressBarLayout.setVisibility(View.GONE);
		mAppListView.addFooterView(mFooterView);

		mHeaderView = inflater.inflate(R.layout.head_rec_app, null);
		rgClass = (RadioGroup)mHeaderView.findViewById(R.id.rg);
		mRB_Category1 = (RadioButton)mHeaderView.findViewById(R.id.rb01);
		mRB_Category2 = (RadioButton)mHeaderView.findViewById(R.id.rb02);
		mRB_Category3 = (RadioButton)mHeaderView.findViewById(R.id.rb03);
		adimagescrollview = (ADScrollImage) findViewById(R.id.adSimage);

		// Tab labels and backgrounds are set only when the database returns at least three
		// categories; otherwise appCategory1–3 stay null and the check listener's null checks fall
		// back to the plain backgrounds.
		categoryList = MainApplication.mDb.queryAppCategory();
		if(null != categoryList && categoryList.size() >= 3){
			appCategory1 = categoryList.get(0);
			mRB_Category1.setText(appCategory1.getName());
			mRB_Category1.setBackgroundResource(R.drawable.tuijian_left_down);

			appCategory2 = categoryList.get(1);
			mRB_Category2.setText(appCategory2.getName());
			// The database state is compared with the UPDATE constant parsed to an int, and a
			// match selects the "update" background for a tab that is not the current one.
			if(appCategory2.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
				mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_update);
			}else{
				mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_up);
			}

			appCategory3 = categoryList.get(2);
			mRB_Category3.setText(appCategory3.getName());
			if(appCategory3.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
				mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_update);
			}else{
				mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_up);
			}
		}

		// The header is added before setAdapter, so position 0 of the list is the header and app
		// rows start at position 1.
		mAppListView.addHeaderView(mHeaderView);
		imageloader = new AsyncADImageLoader(this);
		CreateOnClickListener();
		rgClass.setOnCheckedChangeListener(on_checkchange);
		btnBack.setOnClickListener(on_back);
		FooterButton.setOnClickListener(on_footerAddData);

		listData = new ArrayList<RecommendAppModel>();
		tadapter = new RecommendAppAdapter (RecommendApp .this, listData,mAppListView);
		mAppListView.setAdapter(tadapter);

		// Tracks scroll state and the last visible position, which the footer button checks before
		// requesting more data.
		mAppListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ListScrollState = scrollState;
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Example: first visible 3 and 8 visible rows give lastItem 10.
				lastItem = firstVisibleItem + visibleItemCount - 1;
				// Runs on every scroll callback, so the footer disappears as soon as the row count
				// reaches count.
				if( tadapter.getCount() >= count)
				{
					mAppListView.removeFooterView( mFooterView );
				}
			}
		});

		mAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the header or footer return null from getItemAtPosition, because
				// addHeaderView(View) registers no data object; the null check below skips them.
				if(listData!=null && listData.size()>0){
					ListView listView = (ListView) parent;
					RecommendAppModel recAppItem = (RecommendAppModel)listView.getItemAtPosition(position);
					if(null != recAppItem){
						String theAppId= recAppItem.getAppId();
						String theAppName = recAppItem.getAppName();
						String theAppIcon = recAppItem.getAppIconUrl();
						String theAppSize = recAppItem.getAppSize();
						String theAppLink = recAppItem.getAppLinkurl();
						String theAppReason = recAppItem.getAppRecReason();
						String theAppPicLen = recAppItem.getAppPiclen();
						int theAppRoating = recAppItem.getAppRcrating();
						int theAppState = recAppItem.getAppState();

						Intent intent = new Intent();
						intent.setClass(RecommendApp.this,AppDetailIntroduceActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("appid", theAppId);
						bundle.putString("apname", theAppName);
						bundle.putString("link", theAppLink);
						bundle.putString("fsize", theAppSize);
						bundle.putString("picslen", theAppPicLen);
						// The integer rating is widened to a float for the "star" extra.
						bundle.putFloat("star", theAppRoating);
						bundle.putString("rkm", theAppReason);
						bundle.putString("icon", theAppIcon);
						bundle.putInt("appstate", theAppState);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		// Without a network the first screen is filled from the cached list file, and no request
		// is made.
		if(MainApplication.isNetworkAvailable()){
			dataTask = new RequestTask();
			dataTask.execute(new String[]{currCategoryId, currPage});
		}else{
			InitListView();
		}
		// The ad request runs only on Wi-Fi and ignores its string argument.
		if(NetUtil.getnetType(this).equals("wifi")){
			adtask = new ADTask();
			adtask.execute(new String[] {"====="});
		}
		// Runs at once from whatever banner cache exists; on Wi-Fi, ADTask calls it again after
		// rewriting the cache.
		InitAdView();
	}
	/**
	 * 从本地缓存文件装载列表数据
	 */
	private void InitListView(){
		// Reads the file that RequestTask.onPostExecute writes, which holds only the most recent
		// response body.
		File sdCardDir = Environment.getExternalStorageDirectory();
		File file=new File(sdCardDir, "/FlashDownload/listjson.txt");
		if (file.exists()){
			try {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffer = new byte[(int) file.length()];
				inputStream.read(buffer);
				inputStream.close();
				String StrJson=new String(buffer);
				if(StrJson!=null){
					JSONObject job = new JSONObject(StrJson);
					// Restores the page value from the cache, so the footer button continues
					// paging from the cached response.
					currPage = job.getString("page");
					JSONArray jarry = job.getJSONArray("apps");
					for(int i =0; i<jarry.length(); i++){
						JSONObject appJob = jarry.getJSONObject(i);

						RecommendAppModel appmodel = new RecommendAppModel();
						appmodel.setAppIconUrl(appJob.getString("icon"));
						appmodel.setAppRcrating(appJob.getInt("star"));
						appmodel.setAppLinkurl(appJob.getString("link"));
						appmodel.setAppName(appJob.getString("apname"));
						appmodel.setAppSize(appJob.getString("fsize"));
						appmodel.setAppId(appJob.getString("apid"));
						appmodel.setAppRecReason(appJob.getString("rkm"));
						appmodel.setAppPiclen(appJob.getString("picslen"));
						listData.add(appmodel);
					}
				}
			} catch (Exception e2) {
				e2.getStackTrace();
			}
		}
		// Called even when the file is missing or fails to parse; in that case the list stays
		// empty, or holds the entries parsed before the failure.
		tadapter.notifyDataSetInvalidated();
	}

	/**
	 * Applies a TranslateAnimation lasting 2000 ms to the view; the animation runs when the view
	 * is next drawn.
	 */
	public void transAnimation(View v,float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){ 
		Animation transanimation = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
		transanimation.setDuration(2000);
		v.setAnimation(transanimation);
	}
	/**
	 * 点击监听事件
	 */
	private void CreateOnClickListener(){
		on_checkchange = new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A running page request is cancelled before the list is cleared. With AsyncTask,
				// a cancelled task calls onCancelled instead of onPostExecute, so its rows are not
				// added to the new tab.
				if(dataTask != null && !dataTask.isCancelled()){
					dataTask.cancel(true);
				}
				// Clearing listData here empties tadapter before the new category's first page
				// arrives.
				listData.clear();
				if(null != tadapter){
					tadapter.notifyDataSetInvalidated();
				}
				if(checkedId == R.id.rb01){
					mRB_Category1.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
					mRB_Category2.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
					mRB_Category3.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));

					mRB_Category1.setBackgroundResource(R.drawable.tuijian_left_down);
					if(appCategory2 != null && appCategory2.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
						mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_update);
					}else{
						mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_up);
					}

					if(appCategory3 != null && appCategory3.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
						mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_update);
					}else{
						mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_up);
					}

					// The state is reset in memory to NORMAL; RequestTask.doInBackground also
					// calls updateAppCategoryState for the requested id.
					if(appCategory1 != null){
						currCategoryId = String.valueOf(appCategory1.getId());
						appCategory1.setState(Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_NORMAL));
					}
					// After this block currCategoryId is "1" and currPage is "0", and footer
					// paging uses these values until the next response updates currPage.
					currPage = "0";
					currCategoryId = "1";
					dataTask = new RequestTask();
					dataTask.execute(new String[]{"1", currPage});

				}else if (checkedId == R.id.rb02){
					mRB_Category2.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
					mRB_Category1.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
					mRB_Category3.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));

					mRB_Category1.setBackgroundResource(R.drawable.tuijian_left_up);
					mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_down);
					if(appCategory3 != null && appCategory3.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
						mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_update);
					}else{
						mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_up);
					}
					// Like the first tab, this starts again from page "0" with the fixed category
					// id "2".
					currPage = "0";
					if(appCategory2 != null){
						currCategoryId = String.valueOf(appCategory2.getId());
						appCategory2.setState(Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_NORMAL));
					}
					currCategoryId = "2";
					dataTask = new RequestTask();
					dataTask.execute(new String[]{"2", currPage});

				}else if (checkedId == R.id.rb03){
					mRB_Category3.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
					mRB_Category1.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
					mRB_Category2.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));

					mRB_Category1.setBackgroundResource(R.drawable.tuijian_left_up);
					if(appCategory2 != null && appCategory2.getState() == Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_UPDATE)){
						mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_update);
					}else{
						mRB_Category2.setBackgroundResource(R.drawable.tuijian_middle_up);
					}

					mRB_Category3.setBackgroundResource(R.drawable.tuijian_right_down);
					currPage = "0";
					if(appCategory3 != null){
						currCategoryId = String.valueOf(appCategory3.getId());
						appCategory3.setState(Integer.parseInt(ApplicationDatabase.APP_CATEGORY_STATE_NORMAL));
					}
					currCategoryId = "3";
					dataTask = new RequestTask();
					dataTask.execute(new String[]{"3", currPage});
				}
			}
		};

		on_back = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendApp.this, MainActivityGroup.class);
				intent.putExtra("recommend", "1");
				startActivity(intent);
				finish();
			}
		};
		// Loads the next page only when the footer is the last visible row and the list is idle.
		on_footerAddData = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Example: with 10 rows the list has the header at 0, rows at 1–10 and the footer
				// at 11, so lastItem must equal 10 + 1.
				if((lastItem == tadapter.getCount() +1 ) && (ListScrollState == 0))
				{
					FooterButton.setVisibility(View.GONE);
					FooterProgressBarLayout.setVisibility(View.VISIBLE);
					dataTask = new RequestTask();
					dataTask.execute(new String[]{currCategoryId, currPage});
					// Runs right after execute, before any new rows arrive; the rows are added
					// later in onPostExecute, which invalidates the adapter again.
					tadapter.notifyDataSetChanged();
					mAppListView.setSelection(lastItem);
				}
			}
		};
	}

	/**
	 * Builds the carousel from the cached banner JSON and hides it when the file is missing or no
	 * image loads.
	 */
	public void InitAdView(){
		File sdCardDir = Environment.getExternalStorageDirectory();
		File file=new File(sdCardDir, "/FlashAPPS/abjson.txt");
		if (file.exists()){
			try
			{
				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffer = new byte[(int) file.length()];
				inputStream.read(buffer);
				inputStream.close();
				String StrJson=new String(buffer);
				if(StrJson!=null){
					JSONObject job = new JSONObject(StrJson);
					JSONArray array = job.getJSONArray("banner");
					List<Bitmap> list=new ArrayList<Bitmap>();
					// AdUrl is rebuilt on each call, so links always match the bitmap list handed
					// to the carousel in this call.
					AdUrl=new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						JSONObject jobs=array.getJSONObject(i);
						String imageUrl=jobs.getString("pic");
						Bitmap bp=imageloader.loadDrawable(imageUrl);
						// A banner whose image fails to load is left out of both lists, which
						// keeps bitmap and link indices aligned.
						if(bp!=null){
							list.add(bp);
							AdUrl.add(jobs.getString("link"));
						}
					}
					if(list.size()>0){
						adimagescrollview.setBitmapList(list);
						adimagescrollview.setVisibility(View.VISIBLE);
						adimagescrollview.start(3000);
						// A carousel tap opens the link for the image shown at that moment in a
						// browsable ACTION_VIEW activity.
						adimagescrollview.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								int position=adimagescrollview.getPosition();
								String url=AdUrl.get(position);
								Uri uri = Uri.parse(url);   
								Intent   it = new    Intent(Intent.ACTION_VIEW, uri);   
								it.addCategory(Intent.CATEGORY_BROWSABLE);
								it.setComponent(null);
								startActivity(it);   

							}
						});
					}else{
						adimagescrollview.setVisibility(View.GONE);
					}
				}
			}
			catch (Exception e2) {

			}
		}else{
			// The carousel is hidden only when the cache file does not exist; a parse failure in
			// the try block leaves its visibility unchanged.
			adimagescrollview.setVisibility(View.GONE);
		}
	}

	@Override
	public void setActivityController(ActivityController controller) {
		this.activityController = controller;
	}

	@Override
	public void exeAfterViewShow() {


	}

	public boolean onCreateOptionsMenu(Menu menu){
		//创建菜单
		menu.add(0, 1, 0, "设置")
		.setIcon(R.drawable.group_set);
		return true;
	}

	/**
	 * Every menu item opens Setting; only one item is added in onCreateOptionsMenu.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),Setting.class);
		startActivity(intent);
		return false;
	}

	/**
	 * Back goes to MainActivityGroup with "recommend" set to "1" and finishes this activity, the
	 * same as the on-screen back button; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),MainActivityGroup.class);
			intent.putExtra("recommend", "1");
			startActivity(intent);
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Both tasks are cancelled before teardown; a cancelled task skips onPostExecute, so it does
	 * not update the views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (adtask != null && !adtask.isCancelled()) {
			adtask.cancel(true);
		}

		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
		// Clears the app icon cache, then releases the controller and drops the reference to it.
		AsyncAPPImageLoader.ClearCache();
		if(activityController!=null){
			activityController.ClearView();
			activityController.onDestroy();
			activityController=null;
		}
		super.onDestroy();
	}
	/**
	 * Fetches one page for a category id and page value on a background thread, then appends the
	 * parsed apps and caches the raw body on the UI thread.
	 */
	private class RequestTask extends AsyncTask<String, Integer, HttpResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Swaps the footer button for the progress row until onPostExecute restores it.
			FooterButton.setVisibility(View.GONE);
			FooterProgressBarLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected HttpResponse doInBackground(String... arg0) {
			HttpResponse response = null;

			// 读取本地缓存文件的生成时间（未使用）
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file = new File(sdCardDir, "/FlashDownload/listjson.txt");
			if (file.exists()) {
				try {
					FileInputStream inputStream = new FileInputStream(file);
					byte[] buffer = new byte[(int) file.length()];
					inputStream.read(buffer);
					inputStream.close();
					String StrJson = new String(buffer);
					if (StrJson != null) {
						JSONObject job = new JSONObject(StrJson);
						job.getString("cp");
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			// 获取接口数据
			String userId = MainApplication.mPref.getString("ValvizoUserId", ""); 
			// Arguments are read by position: [0] is the category id, [1] is the page value.
			String cateid =arg0[0];
			String pageNo = arg0[1];
			try {
				// The category state in the database is updated before the network call; an
				// ApiException from either call leaves response null.
				MainApplication.mDb.updateAppCategoryState(cateid);
				response = MainApplication.mApi.getRecommendAppList(userId,cateid,pageNo);
			} catch (ApiException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);
			FooterButton.setVisibility(View.VISIBLE);
			FooterProgressBarLayout.setVisibility(View.GONE);

			// A null response means the API call threw; the user gets a timeout toast, and the
			// list and cache are left as they were.
			if (result != null) {
				JSONObject job;
				try {
					job = new JSONObject(result.getBodyAsString());


					// The server's "page" value replaces currPage, and the next footer click sends
					// it back.
					currPage = job.getString("page");

					JSONArray jarry = job.getJSONArray("apps");
					RecommendAppModel appmodel;
					for(int i =0; i <jarry.length(); i++){
						JSONObject appJob = jarry.getJSONObject(i);
						appmodel = new RecommendAppModel();
						appmodel.setAppIconUrl(appJob.getString("icon"));
						appmodel.setAppRcrating(appJob.getInt("star"));
						appmodel.setAppLinkurl(appJob.getString("link"));
						appmodel.setAppName(appJob.getString("apname"));
						appmodel.setAppSize(appJob.getString("fsize"));
						appmodel.setAppId(appJob.getString("apid"));
						appmodel.setAppRecReason(appJob.getString("rkm"));
						appmodel.setAppPiclen(appJob.getString("picslen"));
						listData.add(appmodel);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// 将获取的json数据存入到本地缓存文件中
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					try {
						// The body is written even when JSON parsing failed above, so the cache
						// can hold a response that InitListView cannot parse.
						File path = new File(Environment.getExternalStorageDirectory(), "/FlashDownload");
						File file = new File(Environment.getExternalStorageDirectory(), "/FlashDownload/listjson.txt");
						if(!path.exists()) {
							path.mkdirs();
						}
						if(!file.exists()) {
							try {
								file.createNewFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// FileOutputStream truncates the file, so the cache holds only the latest
						// page, not every page loaded so far.
						FileOutputStream outStream = new FileOutputStream(file);
						outStream.write(result.getBodyAsString().getBytes());
						outStream.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else {
				// Shown for any null response, whether or not the network is down.
				Toast.makeText(getApplicationContext(), "请求超时，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches, so the footer and rows refresh after every request.
			tadapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Requests the banner list, passing the "cp" value from the cached banner file. Only a
	 * response with a non-empty "banner" array is saved to the cache, and the carousel is then
	 * rebuilt from that file.
	 */
	private class ADTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// An empty string marks failure, including an exception from getAdAppList or from
			// reading the body of a null response.
			String json = "";
			// 从sdcard中获取本地缓存文件的生成时间
			String updatetime = "";
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file = new File(sdCardDir, "/FlashAPPS/abjson.txt");
			if (file.exists()) {
				try {
					FileInputStream inputStream = new FileInputStream(file);
					byte[] buffer = new byte[(int) file.length()];
					inputStream.read(buffer);
					inputStream.close();
					String StrJson = new String(buffer);
					if (StrJson != null) {
						JSONObject job = new JSONObject(StrJson);
						// With no cache file, or a failed parse, updatetime stays empty when sent
						// with the ad request.
						updatetime = job.getString("cp");
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			// 获取接口数据
			String userId = MainApplication.mPref.getString("ValvizoUserId", "");
			try {
				HttpResponse response = MainApplication.mApi.getAdAppList(userId,updatetime);
				json = response.getBodyAsString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request returns "", which skips both the cache write and the carousel
			// reload.
			if(!result.equals("")){
				JSONObject job;
				try {
					job = new JSONObject(result);
					JSONArray jarry = job.getJSONArray("banner");
					// A missing "banner" key throws JSONException and is handled by the catch
					// below, so the cache is not overwritten.
					if(jarry == null )
						return;
					if(jarry.length()==0)
						return;
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}

				// With no mounted storage the response is not saved, and the carousel keeps what
				// InitAdView showed from the old cache.
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					try {
						File path = new File(Environment.getExternalStorageDirectory(), "/FlashAPPS");
						File file = new File(Environment.getExternalStorageDirectory(), "/FlashAPPS/abjson.txt");
						if(!path.exists()) {
							path.mkdirs();
						}
						if(!file.exists()) {
							try {
								file.createNewFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						FileOutputStream outStream;
						outStream = new FileOutputStream(file);
						outStream.write(result.getBytes());
						outStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The carousel is rebuilt from the file just written, not from the response
					// string.
					InitAdView();
				}
			}

		}
	}
}
