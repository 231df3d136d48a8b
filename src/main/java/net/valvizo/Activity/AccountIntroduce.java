/*
 * Reads the saved user level and experience values from MainApplication.mPref and shows the
 * experience still needed, a medal image, and a title made of a medal string followed by a vehicle
 * string. This is shown only when a NickName is stored. The back button and the Back key both open
 * MainActivityGroup and finish, and the menu opens SettingActivityGroup. The controller handed in
 * by setActivityController is ignored.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.app.MainApplication;

public class AccountIntroduce extends Activity implements BaseActivityInterface{

	private TextView txtDays;
	
	private TextView txtAIlevel;
	
	private ImageView imgAIlevel;
	
	private ImageButton ibtnBack;

	private View.OnClickListener on_back;
	
	/**
	 * Indexed by UserLevel % 3, so valid indices are 0 to 2, in the same order as MedalStrId.
	 */
	int ImageId2[]=new int[]{
		R.drawable.medal_jin,
		R.drawable.medal_yin,
		R.drawable.medal_tong
	};
	
   	/**
   	 * Indexed by UserLevel / 3. The last two entries share one string, so indices 6 and 7 show the
   	 * same text. UserLevel must be non-negative and below 24 to stay inside the eight entries.
   	 */
   	int VehicleStrId[]=new int[]{
		R.string.Level_vehicle1,
		R.string.Level_vehicle2,
		R.string.Level_vehicle3,
		R.string.Level_vehicle4,
		R.string.Level_vehicle5,
		R.string.Level_vehicle6,
		R.string.Level_vehicle7,
		R.string.Level_vehicle7
	};
    
    int MedalStrId[]=new int[]{
		R.string.Level_medal3,
		R.string.Level_medal2,
		R.string.Level_medal1
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_introduce);
		txtDays=(TextView)findViewById(R.id.txtAIDays);
		imgAIlevel=(ImageView)findViewById(R.id.imgAIlevel);
		txtAIlevel=(TextView)findViewById(R.id.txtAIlevel);
		ibtnBack=(ImageButton)findViewById(R.id.btnAIBack);
		CreateOnClickListener();
		ibtnBack.setOnClickListener(on_back);
		
		// With no stored NickName the whole block is skipped, and the views keep their layout
		// defaults.
		if(!MainApplication.mPref.getString("NickName","").equals(""))
		{
			int lv_xp_max=MainApplication.mPref.getInt("user_level_lvxpmax", 0);
			int lv_xp_cur=MainApplication.mPref.getInt("user_level_lvxpcur", 0);
			// UserLevel splits into a vehicle index (UserLevel/3) and a medal step
			// (UserLevel%3). For UserLevel 4 that gives level 1 and level2 1.
			int level=MainApplication.mPref.getInt("UserLevel", 1)/3;
			int level2=MainApplication.mPref.getInt("UserLevel", 1)%3;
			// With no stored UserLevel the default 1 gives vehicle index 0 and medal index 1.
			String levelstr=getString(VehicleStrId[level]);
			String Medalstr=getString(MedalStrId[level2]);
			// The remaining experience is max minus current; for example, max 100 and current 40
			// shows 60. If both are missing, 0 is shown.
			txtDays.setText(String.valueOf(lv_xp_max-lv_xp_cur));
			imgAIlevel.setImageResource(ImageId2[level2]);
			// The medal text comes first and the two strings are joined with no separator.
			txtAIlevel.setText(Medalstr+levelstr);
		}
	}
	
	private void CreateOnClickListener()
	{
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Does the same as the Back key: it opens MainActivityGroup and closes this
				// screen.
				Intent intent = new Intent();
				intent.setClass(AccountIntroduce.this, MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		};
	}
	
	
	
	/**
	 * Left empty because this screen navigates with direct intents rather than through a
	 * controller.
	 */
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		
	}

	// 创建menu的菜单项
			public boolean onCreateOptionsMenu(Menu menu) {
				menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
				return true;
			}
			
			/* 处理返回键退出activity */
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					Intent intent = new Intent(getApplicationContext(), MainActivityGroup.class);
					startActivity(intent);
					finish();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			
	/**
	 * Opens SettingActivityGroup whatever item was chosen, then returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SettingActivityGroup.class);
			startActivity(intent);
			return false;
		} 

	@Override
	public void exeAfterViewShow() {
		
	} 
}
