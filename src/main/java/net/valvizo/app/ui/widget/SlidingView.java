/*
 * Builds the app's sliding side menu on a host Activity and handles third-party social login and
 * logout for it. The constructor creates a ThirdLoginUtils whose success callback posts the
 * authorized platform's profile and token to the register/bind endpoint, with DataBack receiving
 * the server reply. DataBack caches the returned user through CacheUtils, redraws the menu header
 * and syncs the user's tag selections with the server on a background thread. refreshUserInfo
 * reads that cache to choose between the login buttons and the user info panel. initSlidingMenu
 * must run before any refresh because it assigns every view field that refreshUserInfo uses.
 */
package net.valvizo.app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.db.entity.UserTadIds;
import net.valvizo.app.ui.activity.AboutActivity;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.app.ui.activity.InviteActivity;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.slidingmenu.SlidingMenu;
import net.valvizo.common.ui.slidingmenu.SlidingMenu.OnClosedListener;
import net.valvizo.common.ui.slidingmenu.SlidingMenu.OnOpenedListener;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.BaseApiModel;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.db.entity.UserTagEntity;
import net.valvizo.preload.db.manager.UserTagManager;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.activity.PreLoadSetActivity;
import net.valvizo.user.api.DataCallBack;
import net.valvizo.user.api.UserApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.user.ui.activity.ThirdLoginActivity;
import net.valvizo.user.ui.activity.guide.NewUserTagFirActivity;
import net.valvizo.user.ui.widget.InViteButton;
import net.valvizo.util.CacheUtils;
import net.valvizo.user.utils.ThirdCallBack;
import net.valvizo.user.utils.ThirdLoginUtils;

/**
 * Wraps one SlidingMenu for one Activity and holds the menu's views as fields, so all of them stay
 * null until initSlidingMenu has run.
 */
public class SlidingView {
	/**
	 * Host activity: the menu attaches to it, and menu items and DataBack use it to start screens
	 * and show toasts.
	 */
	private Activity activity;
	private ImageView userPhoto;
	private TextView userName;
	private RelativeLayout loginLayout;
	private RelativeLayout moreLoginLayout;
	private RelativeLayout userinfoLayout;
	private TextView sinaLogin,qqLogin,renrenLogin,tengxunLogin;
	private TextView userCode,logout;
	/**
	 * A single listener instance is shared by the four login text buttons and tells them apart by
	 * view id.
	 */
	private ThirdLoginListener loginListener;
	private ThirdLoginUtils loginUtils;
	private SlidingMenu slidingMenu;
	private LinearLayout tagManagerLayout;
	private LinearLayout redPackageLayout;
	private LinearLayout inviteLayout;
	private LinearLayout helpLayout;
	private LinearLayout aboutLayout;
	private LinearLayout settingLayout;
	private LinearLayout adviceLayout;
	/**
	 * Fetched once per SlidingView and read by the tag-sync thread started in DataBack.
	 */
	private UserTagManager userTagManager = UserTagManager.getInstance();
	private LoginPagerAdapter adapter;
	/**
	 * Only sets up login handling; no view exists yet, so initSlidingMenu has to follow before the
	 * menu is used.
	 */
	public SlidingView(Activity activity){
		this.activity = activity;
		loginListener = new ThirdLoginListener();
		loginUtils = new ThirdLoginUtils(new ThirdCallBack(){
			@Override
			public void result(String uimg,Platform plat) {
				UserApi userApi=new UserApi();
				DataBack dataBack =new DataBack();
				ParameterMap params = new ParameterMap();
				params.put("uimg", uimg);
				params.put("nickname", plat.getDb().getUserName());
				params.put("snstoken", plat.getDb().getToken());
				params.put("snstype", plat.getName());
				params.put("snsid", plat.getDb().getUserId());
				userApi.thirdLoginAndBind("usersns/regist", params,dataBack);
				AccessTokenKeeper.WriteAccessToken(MainApplication.mContext, plat.getDb().getToken(), plat.getDb().getUserId(), plat.getDb().getExpiresTime());
			}

			@Override
			public void error(String result) {
		
			}
		});
	}
	
	/**
	 * Configures and attaches the menu, then inflates its layout. setMenu must come before every
	 * findViewById below, because those lookups search the inflated menu layout.
	 */
	public SlidingMenu initSlidingMenu(){
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setFadeDegree(0.8f);
		slidingMenu.attachToActivity(activity, 0);
		slidingMenu.setMenu(R.layout.sliding_menu_view);
		// Refreshing on each open makes a login done on another screen, such as
		// ThirdLoginActivity, show the next time the menu slides out.
		slidingMenu.setOnOpenedListener(new OnOpenedListener() {
			@Override
			public void onOpened() {
				refreshUserInfo();
			}
		});
		slidingMenu.setOnClosedListener(new OnClosedListener() {
			@Override
			public void onClosed() {
				
			}
		});
		// All four login buttons share loginListener, which checks connectivity before starting
		// the platform login.
		qqLogin = (TextView)slidingMenu.findViewById(R.id.qq_login_tv);
		qqLogin.setOnClickListener(loginListener);
		sinaLogin = (TextView)slidingMenu.findViewById(R.id.sina_login_tv);
		sinaLogin.setOnClickListener(loginListener);
		renrenLogin = (TextView)slidingMenu.findViewById(R.id.renren_login_tv);
		renrenLogin.setOnClickListener(loginListener);
		tengxunLogin = (TextView)slidingMenu.findViewById(R.id.tengxunweibo_login_tv);
		tengxunLogin.setOnClickListener(loginListener);
		
		loginLayout = (RelativeLayout)slidingMenu.findViewById(R.id.login_layout);
		moreLoginLayout = (RelativeLayout)slidingMenu.findViewById(R.id.more_login_layout);
		moreLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ThirdLoginActivity.class);
				activity.startActivity(intent);
			}
		});
		userPhoto = (ImageView)slidingMenu.findViewById(R.id.user_photo_iv);
		userName = (TextView)slidingMenu.findViewById(R.id.user_name_tv);
		userCode = (TextView)slidingMenu.findViewById(R.id.user_code_tv);
		userinfoLayout = (RelativeLayout)slidingMenu.findViewById(R.id.user_info_layout);
		// Placed after loginLayout, moreLoginLayout, userPhoto, userName, userCode and
		// userinfoLayout are assigned, since refreshUserInfo dereferences all of them.
		refreshUserInfo();
		logout = (TextView)slidingMenu.findViewById(R.id.logout_tv);
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Shows a confirmation dialog; its window is resized to full screen after show()
				// at the end of this handler.
				final Dialog dialog= new Dialog(v.getContext() ,R.style.dialog);
				View dialogview=LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_exit, null);
				dialog.setContentView(dialogview);
				dialog.show();
				Button btn_cancel=(Button)dialogview.findViewById(R.id.btn_cancle);
				Button btn_save=(Button)dialogview.findViewById(R.id.btn_save);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				btn_save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Confirming removes the stored account of each of the four platforms from
						// ShareSDK, then clears the cached account, login info and fuss values.
						String[] platmname = {SinaWeibo.NAME,QZone.NAME,Renren.NAME,TencentWeibo.NAME};
						for(int i = 0;i < platmname.length;i++){
							Platform p = ShareSDK.getPlatform(view.getContext(), platmname[i]);
							p.removeAccount();
						}
						CacheUtils.setAccount("");
						CacheUtils.setBindNess(2);
						CacheUtils.setThirdLoginInfo(null);
						CacheUtils.setLastLoginisJiasubao(false);
						CacheUtils.setFuss("");
						dialog.dismiss();
						// Login info is now null, so this refresh takes the logged-out branch and
						// shows the login layouts again.
						refreshUserInfo();
						AccessTokenKeeper.clear(MainApplication.mContext);
					}
				});
			    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				
			} 
		});
		adviceLayout = (LinearLayout)slidingMenu.findViewById(R.id.advice_layout);
		adviceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every navigation item first slides the menu closed when it is showing, so that
				// going back from the opened screen lands on the content view.
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, SuggestionMessage.class);
				activity.startActivity(intent);
			}
		});
		tagManagerLayout = (LinearLayout)slidingMenu.findViewById(R.id.tag_manager_layout);
		tagManagerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, NewUserTagFirActivity.class);
				activity.startActivity(intent);
			}
		});
		settingLayout = (LinearLayout)slidingMenu.findViewById(R.id.setting_layout);
		settingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, PreLoadSetActivity.class);
				activity.startActivity(intent);
			}
		});
		// This item only closes the menu and opens no screen.
		redPackageLayout = (LinearLayout)slidingMenu.findViewById(R.id.red_package_layout);
		redPackageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
			}
		});
		inviteLayout = (LinearLayout)slidingMenu.findViewById(R.id.invite_layout);
		inviteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, InviteActivity.class);
				activity.startActivity(intent);
			}
		});
		helpLayout = (LinearLayout)slidingMenu.findViewById(R.id.help_layout);
		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, HelpActivity.class);
				activity.startActivity(intent);
			}
		});
		aboutLayout = (LinearLayout)slidingMenu.findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(slidingMenu != null && slidingMenu.isMenuShowing()){
					slidingMenu.showContent();
				}
				Intent intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
			}
		});
		
		return slidingMenu;
	}

	/**
	 * Fills a 2×3 button grid row by row from icons, using index i*3+j. With four icons, cells
	 * [0][0], [0][1], [0][2] and [1][0] get buttons and the other two stay null; for example i=1,
	 * j=0 gives index 3, the fourth icon. The adapter gets the same array reference before it is
	 * filled, so it sees the buttons made afterwards.
	 */
	private void initLogin(){
		int[] icons = {
				R.drawable.bind_sina,R.drawable.bind_qq,R.drawable.bind_renren,
				R.drawable.tengcentweibo1
				};
		InViteButton[][] buttonArrays = new InViteButton[2][3];// 按钮数组
		adapter = new LoginPagerAdapter(buttonArrays);
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 3; j++){
				if(i*3+j < icons.length){
					buttonArrays[i][j] = new InViteButton(slidingMenu.getContext());
					buttonArrays[i][j].setBackgroundDrawable(slidingMenu.getResources().getDrawable(icons[i*3+j]));
				}
			}
		}
		// Each grid button runs the same connectivity check as ThirdLoginListener and shows a
		// toast instead of logging in when offline.
		buttonArrays[0][0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),SinaWeibo.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}
		});
		buttonArrays[0][1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),QZone.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}
		});
		buttonArrays[0][2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),Renren.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}
		});
		buttonArrays[1][0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),TencentWeibo.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo(){
		// The user counts as logged in only when cached third-party login info exists and its
		// account is not the empty string. In that case the login layouts are hidden and the user
		// panel is shown.
		UserInfo userInfo = CacheUtils.getThirdLoginInfo();
		if(userInfo!=null&&!userInfo.getAccount().equals("")) {
			loginLayout.setVisibility(View.GONE);
			moreLoginLayout.setVisibility(View.GONE);
			userinfoLayout.setVisibility(View.VISIBLE);
			String imageurl = userInfo.getUimg();
			// Avatar and nickname are set only when non-empty, so otherwise the views keep
			// whatever they showed before.
			if(StringUtils.isNotEmpty(imageurl)){
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imageurl, userPhoto, ImageLoaderUtils.normalOptions);
			}
			String nickname = userInfo.getNickname();
			if(StringUtils.isNotEmpty(nickname)){
				userName.setText(nickname);
			}
			// The account number comes from its own cache entry, not from userInfo. An empty value
			// or "0" hides the code line.
			String account = CacheUtils.getAccount();
			if(StringUtils.isNotEmpty(account)&&!"0".equals(account)){
				userCode.setText("加速宝号："+account);
				userCode.setVisibility(View.VISIBLE);
			}else{
				userCode.setVisibility(View.GONE);
			}
		 }else{
			loginLayout.setVisibility(View.VISIBLE);
			moreLoginLayout.setVisibility(View.VISIBLE);
			userinfoLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pages the login button grid, one grid row per page, with two pages in total.
	 */
	class LoginPagerAdapter extends PagerAdapter{
		InViteButton[][] mButtonArray;
		
		public LoginPagerAdapter(InViteButton[][] _list){
			this.mButtonArray = _list;
		}
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position modulo the row count picks the row: with two rows, page 0 shows row 0 and
			// page 1 shows row 1. The same button objects are reused each time a page is built.
			InViteButton[] theButton = mButtonArray[position%mButtonArray.length];
			
			View view = View.inflate(slidingMenu.getContext(), R.layout.item_news_menu_pager, null);
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.buttons_ll);
			linearLayout.removeAllViews();
			for(int i = 0; i < theButton.length; i++){
				// Null cells (the empty grid slots) are skipped, so page 1 holds a single button.
				if(theButton[i] == null){
					continue;
				}
				InViteButton button = theButton[i];
				// A View can have only one parent, and a rebuilt page would otherwise hit
				// Android's IllegalStateException on addView. Detaching from the previous page's
				// layout first prevents that.
				ViewParent parent = button.getParent();
				if(parent != null){
					ViewGroup group = (ViewGroup)parent;
					group.removeView(button);
				}
				// Buttons are square, share_icon_width on each side, with margins given in raw
				// pixels.
				int w = (int)slidingMenu.getResources().getDimension(R.dimen.share_icon_width);
				LayoutParams p = new LayoutParams(w,w);
				p.setMargins(20, 10, 20, 10);
				button.setLayoutParams(p);
				linearLayout.addView(button);
			}
			
			container.addView(view);
			return view;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	/**
	 * Maps the clicked view's id to a platform name; a view whose id matches none of the four does
	 * nothing.
	 */
	private class ThirdLoginListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() ==  R.id.sina_login_tv){
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),SinaWeibo.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip,Toast.LENGTH_LONG).show();
				}
			}else if(v.getId() ==  R.id.qq_login_tv){
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),QZone.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}else if(v.getId() ==  R.id.renren_login_tv){
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),Renren.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}else if(v.getId() ==  R.id.tengxunweibo_login_tv){
				if(NetUtils.isNetContect()){
					loginUtils.login(v.getContext(),TencentWeibo.NAME);
				}else{
					Toast.makeText(v.getContext(), R.string.network_tip, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Receives the outcome of the register/bind request. The three failure callbacks toast the
	 * server or network message with duration 0, which is Toast.LENGTH_SHORT.
	 */
	public class DataBack extends DataCallBack{
		@Override
		public void error(String result) {
			Toast.makeText(activity, result, 0).show();
		}
		@Override
		public void abortInternet(String result) {
			Toast.makeText(activity, result, 0).show();
		}
		@Override
		public void connecttime(String result) {
			Toast.makeText(activity, result, 0).show();
		}
		@Override
		public void thirdLoginCallBackData(UserInfo userinfo) {
			// A null user leaves everything unchanged. Otherwise the bind state and account are
			// cached, and fuss and uuid are stored only when both are non-empty, so a partial pair
			// never overwrites a previous one.
			if(userinfo!=null){
				Toast.makeText(activity, R.string.login_success, 0).show();
				String accountstr = userinfo.getAccount();
				CacheUtils.setBindNess(userinfo.getBindness());
				CacheUtils.setAccount(accountstr);
				if(!TextUtils.isEmpty(userinfo.getFuss())&& !TextUtils.isEmpty(userinfo.getUuid())){
					CacheUtils.setFuss(userinfo.getFuss());
					CacheUtils.setLoginUuid(userinfo.getUuid());
				}
				// Caching the whole user object is what lets refreshUserInfo below take the
				// logged-in branch.
				CacheUtils.setThirdLoginInfo(userinfo);
				// The device login flag is set only when the returned account is non-empty.
				if(!TextUtils.isEmpty(accountstr)){
					CacheUtils.setJiaSuBaoIsLogininInDevice(true);
				}
				/* 设置ui */
				refreshUserInfo();
				// The uuid is saved to preferences, and the tag sync runs on a new thread because
				// it makes blocking HTTP calls and database updates.
				final String  uuid = userinfo.getUuid();
				if(uuid!=null){
					PreferencesUtils.getInstance().putString("uuid", uuid);
					new Thread(){
						public void run() {
							try {
								PreloadHttpApi phapi = PreloadHttpApi.getInstance();
								ParameterMap map =new ParameterMap();
								map.put("uuid", uuid);
								// The server returns the user's tag ids as one comma-separated
								// string. Each id found in the local table is marked selected=1
								// and saved, and ids with no local entity are skipped; for
								// example, "3,7" selects local tags 3 and 7 when both exist.
								UserTadIds tadIds = (UserTadIds) phapi.get(PreloadHttpApi.USER_TAG_INFOS, map, UserTadIds.class);
								if(tadIds!=null&&tadIds.tagids !=null) {
									String ids = tadIds.tagids;
									MainApplication.lLog.i("tagids  "+ ids);
									if (ids != null && ids.length() > 0) {
										String[] sourceStrArray = ids.split(",");
										List<UserTagEntity> list = new ArrayList<UserTagEntity>();
										for (int i = 0; i < sourceStrArray.length; i++) {
											UserTagEntity entity = userTagManager.queryTagById(sourceStrArray[i]);
											if (entity != null) {
												entity.selected = 1;
												list.add(entity);
											}
										}
										userTagManager.update(list);
										userTagManager.updateUserApp(list);
									}
									// Then every locally selected tag id is joined with commas and
									// the trailing comma is cut off: tags 3, 7 and 9 give "3,7,9,"
									// and then "3,7,9". The string is uploaded only when at least
									// one tag is selected. The same parameter map is reused, with
									// uuid put again and tagids added.
									StringBuffer sb= new StringBuffer();
									List<UserTagEntity> list =userTagManager.queryAllTagBySelect(1);
									for (int j = 0; j < list.size(); j++) {
										UserTagEntity InfoTag =list.get(j);
										if(InfoTag.selected==1){
											String a =InfoTag.tagId;
											sb.append(a+",");
										}
									}
									if(sb.length()>0){
										String tagIdstring = sb.substring(0, sb.length()-1);
										map.put("uuid", uuid);
										map.put("tagids", tagIdstring);
										phapi.get(PreloadHttpApi.USER_TAG_UPINFOS,map, BaseApiModel.class);
									}
								}
								
							} catch (Exception e) {
								// Any failure in either request or in the database updates is only
								// logged, and the user gets no message.
								MainApplication.lLog.e(e.toString());
							}
						};
					}.start();
				}
				userinfo.getFlag();
			}
		}
	}
}
