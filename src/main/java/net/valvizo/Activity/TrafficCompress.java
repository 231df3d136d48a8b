/*
 * Lets the user pick an image compression level from four pages, which can be swiped in a
 * MainScreenWorkSpace or reached by tapping four labels, and then saves the choice. At start, the
 * last saved page index (clicknum) is read from preferences. Each finished scroll records the
 * shown page in selectedIndex, sets the level string for the server, highlights the matching
 * label, and toggles the save button and isSave by comparing the page with clicknum. Saving copies
 * selectedIndex into clicknum and calls submit, which stores it and reports the level on a
 * background thread. Leaving with an unsaved change goes through a confirmation dialog.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ValvizoWidget.MainScreenWorkSpace;
import net.valvizo.ValvizoWidget.PagerControl;
import net.valvizo.app.MainApplication;
import net.valvizo.traffic.ui.activity.CompressHeighTab;
import net.valvizo.traffic.ui.activity.CompressLowTab;
import net.valvizo.traffic.ui.activity.CompressMiddleTab;
import net.valvizo.traffic.ui.activity.CompressOriginalTab;

public class TrafficCompress extends Activity implements BaseActivityInterface {
	public ActivityController activityController;
	private ImageButton btnback;
	private ImageButton btnsave;
	private PagerControl pagercontrol;
	private TextView t1;
	private TextView t2;
	private TextView t3;
	private TextView t4;
	private MainScreenWorkSpace workspace;
	private String host;
	private String port;
	private String userId;
	/**
	 * Level string sent by submit. onViewScrollFinished sets it to 3 minus the page index, so page
	 * 0 sends "3" and page 3 sends "0".
	 */
	private String imagequalityToserver = "0";
	public TabHost mTabHost = null;
	public LocalActivityManager mManager;
	/**
	 * Index of the saved page. It is stored as a string under "click_time" and defaults to 1 when
	 * nothing is stored.
	 */
	private int clicknum ;
	/**
	 * Index of the page currently shown. It becomes clicknum only when the user saves.
	 */
	private int selectedIndex=0;
	/**
	 * True while the shown page equals the saved one. It decides whether leaving saves directly or
	 * asks first.
	 */
	private boolean isSave=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_compress);
		btnback=(ImageButton) findViewById(R.id.btntcpback);
		btnsave=(ImageButton) findViewById(R.id.btntcpsave);
		// Disabled at start because the first page shown is the saved one, so there is nothing new
		// to save.
		btnsave.setEnabled(false);
		CreateOnClickListener();
		btnback.setOnClickListener(on_back);
		btnsave.setOnClickListener(on_save);
		host = MainApplication.mPref.getString("ValvizoProxyHost", "");
		port = MainApplication.mPref.getString("ValvizoProxyPort", "");
		userId = MainApplication.mPref.getString("ValvizoUserId", "");
		// If the stored value is not a number, Integer.valueOf throws here and onCreate fails.
		clicknum = Integer.valueOf(MainApplication.mPref.getString("click_time", "1"));
		// Hosts the embedded tab and page activities. Passing true runs it in single mode, so only
		// one embedded activity is resumed at a time. dispatchCreate must run before any of them
		// is started.
		mManager = new LocalActivityManager(this, true);
		mManager.dispatchCreate(savedInstanceState);
		mTabHost=(TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		// Tabs whose content is an Intent need the TabHost set up with this activity manager.
		mTabHost.setup(mManager);
		
	  //Tab标签（A~D）
		mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator("").setContent(new Intent(this, CompressOriginalTab.class)));
		mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator("").setContent(new Intent(this, CompressHeighTab.class)));
		mTabHost.addTab(mTabHost.newTabSpec("C").setIndicator("").setContent(new Intent(this, CompressMiddleTab.class)));
		mTabHost.addTab(mTabHost.newTabSpec("D").setIndicator("").setContent(new Intent(this, CompressLowTab.class)));
			
		// Tab 1 is picked no matter what clicknum is. After that, onViewScrollFinished keeps the
		// tab in step with the page.
		mTabHost.setCurrentTab(1);
		
		initTextView();
		initImageView();
		// Must follow initImageView, because it sets the page count on pagercontrol. The scroll
		// listener it registers also uses the labels from initTextView.
		initViewPager();
		// selectedIndex starts equal to clicknum, so the shown page and the saved page agree
		// before any scroll.
		selectedIndex=clicknum;
		workspace.setCurrentPage(clicknum);
	}

	/**
	 * Stores clicknum and, when the network is available, sends imagequalityToserver with the
	 * stored user id, host and port. Both values are read when the thread runs, so callers set
	 * them before calling. Exceptions are only printed, so a failed server call does not undo the
	 * committed preference.
	 */
	public void submit() {
		Thread t = new Thread() {
			public void run() {
				try {
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					editor.putString("click_time", String.valueOf(clicknum));
					// commit writes synchronously, which here happens off the main thread.
					editor.commit();
					if (MainApplication.isNetworkAvailable()) {
						MainApplication.mApi.imgquality(userId,
								imagequalityToserver, host,
								port);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		t.start();
	}
	private View.OnClickListener on_back;
	private View.OnClickListener on_save;
	private void CreateOnClickListener() {
		on_back=new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no unsaved change, the saved level is sent again before moving to settings.
				// This activity is not finished.
				if(isSave){
					submit();
				startActivity(new Intent(TrafficCompress.this,
						SettingActivityGroup.class));}
				else
				{
					showDialog();
				}
			}
		};
		on_save=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Making the shown page the saved one means later scroll-finished checks compare
				// against it.
				clicknum=selectedIndex;
				isSave=true;
				submit();
				btnsave.setEnabled(false);
				btnsave.setBackgroundResource(R.drawable.flow_save_pressed);
				Toast.makeText(TrafficCompress.this, "保存成功", Toast.LENGTH_SHORT).show();
			}
		};
	}

	private void initTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		t4 = (TextView) findViewById(R.id.text4);
		// Each label holds the page index it snaps to. selectedIndex, the tab and the label
		// colours are updated in onViewScrollFinished, not in this listener.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
	}

	private void initImageView() {
		pagercontrol = (PagerControl) findViewById(R.id.control);
	}

	private void initViewPager() {
		workspace = (MainScreenWorkSpace) findViewById(R.id.ScrollLayout);

		Intent intent1 = new Intent(this, CompressOriginalTab.class);
		workspace.addView(getView("Sub1Activity", intent1));
		Intent intent2 = new Intent(this, CompressHeighTab.class);
		workspace.addView(getView("Sub2Activity", intent2));
		Intent intent3 = new Intent(this, CompressMiddleTab.class);
		workspace.addView(getView("Sub3Activity", intent3));
		Intent intent4 = new Intent(this, CompressLowTab.class);
		workspace.addView(getView("Sub4Activity", intent4));
		workspace.addOnScrollListener(new MyOnPageChangeListener());
		// The page count comes from the child count, which is 4 after the four pages added above.
		pagercontrol.setNumPages(workspace.getChildCount());  //设置页面控制器的页数
	}

	private View getView(String id, Intent intent) {                                    //通过LocalActivityManager加载子页面的视图
		// Starts the embedded activity under the given id and returns its window's decor view,
		// which is placed in the workspace.
		return mManager.startActivity(id, intent).getDecorView();
	}

	private class MyOnPageChangeListener implements MainScreenWorkSpace.OnScrollListener

	{
		@SuppressWarnings("static-access")
		@Override
		public void onScroll(int scrollX) {                                    //页面滚动实现页面控制器的图片切换
			// Maps the scroll offset to a position on the pager control using the ratio of total
			// page width to control width. For example, pages 480 wide, 4 pages and a control 240
			// wide give a scale of 8, so a scrollX of 960 sets position 120.
			float scale = (float) (workspace.getPageWidth()                      //getPageWidth()获取子页面的宽度
					* workspace.getChildCount())                         //getChildCount()获取子页面的数量
					/ pagercontrol.getWidth();
			pagercontrol.setPosition((int) (scrollX / scale));
		}

		@Override
		public void onViewScrollFinished(int currentPage) {                      //页面滚动完成，当前页的位置
			pagercontrol.setCurrentPage(currentPage);
			if (currentPage == clicknum)                                   //当前页与已保存的选项一致时无需保存
			{
				isSave=true;
				btnsave.setEnabled(false);
				btnsave.setBackgroundResource(R.drawable.flow_save_pressed);
			} else                                                            //否则允许保存
			{
				isSave=false;
				btnsave.setEnabled(true);
				btnsave.setBackgroundResource(R.drawable.flow_save_default);
			}
				
			// Each case keeps the tab, selectedIndex, level string and label colours in step. A
			// page outside 0 to 3 leaves all of them unchanged.
			switch (currentPage) {
			case 0:
				mTabHost.setCurrentTab(0);
				selectedIndex=0;
				imagequalityToserver = "3";
				t1.setTextColor(getResources().getColor(R.color.tab_textcolor_selected));
				t2.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t3.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t4.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				break;
			case 1:
				mTabHost.setCurrentTab(1);
				selectedIndex=1;
				imagequalityToserver = "2";
				t1.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t2.setTextColor(getResources().getColor(R.color.tab_textcolor_selected));
				t3.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t4.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				break;
			case 2:
				mTabHost.setCurrentTab(2);
				selectedIndex=2;
				imagequalityToserver = "1";
				t1.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t2.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t3.setTextColor(getResources().getColor(R.color.tab_textcolor_selected));
				t4.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				break;
			case 3:
				mTabHost.setCurrentTab(3);
				selectedIndex=3;
				imagequalityToserver = "0";
				t1.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t2.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t3.setTextColor(getResources().getColor(R.color.tab_textcolor_normal));
				t4.setTextColor(getResources().getColor(R.color.tab_textcolor_selected));
				break;
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener                 //为id=text1到text4的label动态加载监听器
	{
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			workspace.snapToPage(index);
		}
	}
	
	
	
	
	/**
	 * Adds one settings item with id 1. onOptionsItemSelected opens SettingActivityGroup for any
	 * item without checking the id.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
        
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent flowCalIntent = new Intent();
        flowCalIntent.setClass(getApplicationContext(), SettingActivityGroup.class);
        startActivity(flowCalIntent);
        return false;
	}
	
	/**
	 * Back is always consumed (the method returns true) and handled like the back button: it saves
	 * and leaves when nothing changed, and shows the dialog otherwise. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(isSave){
			
			submit();
			startActivity(new Intent(TrafficCompress.this,
					SettingActivityGroup.class));}
			else
			{
					showDialog();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * "Save and exit" stores the shown page, submits it and finishes this activity. "Cancel" moves
	 * to settings without saving and without finishing, so clicknum and isSave keep their values.
	 */
	private void showDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(TrafficCompress.this);
		builer.setTitle("提示");
		builer.setMessage("状态已经改变，是否需要保存？");
		builer.setPositiveButton("保存并退出",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Same order as on_save: clicknum is set before submit so the thread
						// stores the new page.
						clicknum=selectedIndex;
						isSave=true;
						btnsave.setBackgroundResource(R.drawable.flow_save_pressed);
						submit();
						startActivity(new Intent(TrafficCompress.this, SettingActivityGroup.class));
						finish();
					}
				});
		builer.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						startActivity(new Intent(TrafficCompress.this,
								SettingActivityGroup.class));
					}
				});
		builer.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void exeAfterViewShow() {
		
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		activityController = _activitycontroller;
	}
}
