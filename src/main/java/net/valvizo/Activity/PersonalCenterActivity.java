/*
 * Shows the personal center for a cached login: avatar, account name and nickname, highlighted
 * icons for bound social platforms, and an eight-segment level progress bar whose segments accept
 * taps as the level rises. onCreate binds the views, attaches listeners, then gets the level.
 * Online, it asks AccountApi with a LevelResponseCallback. Offline, it reads the cached level,
 * lets updateLevelProgress draw the segments and updateViewClickable enable them, both working
 * through the shared userLevel field. onResume refreshes the profile part each time the screen
 * returns, in an order where each step prepares state for the next. saveLevelScreenshot writes a
 * JPEG of the whole window to one of two static paths on MainActivity, and the exit dialog's
 * confirm listener clears the cached login, signs out of authorized platforms and closes the
 * screen.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.List;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ValvizoWidget.RoundImageView;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;
import net.valvizo.util.FastJsonTools;
import net.valvizo.util.Utils;
import net.valvizo.View.PersonalView;
import net.valvizo.api.AccountApi;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ThirdUserInfo;
import net.valvizo.bean.UserInfo;

/**
 * Deprecation warnings are suppressed for the whole class; the drawing-cache calls in
 * saveLevelScreenshot are among the deprecated APIs used here.
 */
@SuppressWarnings("deprecation")
public class PersonalCenterActivity extends Activity {
	/**
	 * Content buttons for the eight level segments. nodeContentN belongs with levelNView and
	 * nodeNButton, and updateLevelProgress changes its background only when segment N is reached,
	 * or is the partial first segment.
	 */
	private Button nodeContent1Button, nodeContent2Button, nodeContent3Button, nodeContent4Button, nodeContent5Button, nodeContent6Button, nodeContent7Button, nodeContent8Button;
	/**
	 * Node markers, one per segment. A fully reached segment gets personal_node_1; only segment 1
	 * has a separate in-progress marker, personal_node, and the other in-progress segments keep
	 * whatever background their node already had.
	 */
	private Button node1Button, node2Button, node3Button, node4Button, node5Button, node6Button, node7Button, node8Button;
	private Button exitButton, forwardButton;

	private ImageButton backButton;
	private TextView accountView, loginNameView;
	/**
	 * Platform icons. showBoundPlatformIcons swaps one to its highlighted drawable when the cached
	 * snslist holds an entry with that platform's ShareSDK name.
	 */
	private ImageButton sinaButton,qqButton,tencentButton,renrenButton;
	private RoundImageView loginIconView;

	/**
	 * Built on every onResume by showBoundPlatformIcons and read only by showUserImage, which runs
	 * right after it. Loading and failure both show login_icon, and RGB_565 uses two bytes per
	 * pixel instead of four for ARGB_8888.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Cached third-party login record. It is first read in requestUserLevel and read again in each
	 * showUserImage. Null means there is no cached login: the level request, platform icons and
	 * account text are then all skipped.
	 */
	private UserInfo thirdLoginInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The eight stacked progress segments. Their level spans are 7, 14, 21, 28, 35, 42, 49 and 84,
	 * so they end at the running totals 7, 21, 42, 70, 105, 147, 196 and 280, the boundaries used
	 * by both updateLevelProgress and updateViewClickable.
	 */
	private PersonalView level1View, level2View, level3View, level4View, level5View, level6View, level7View, level8View;
	/**
	 * Created anew by each requestUserLevel call; the level fetch is the only request made through
	 * it in this class.
	 */
	private AccountApi levelClient;
	/**
	 * Built in bindViews around the userloginLayoutView container and this activity.
	 */
	ActivityControllerHost loginLayoutController;
	private RelativeLayout bindAccountLayout;
	
	private OnClickListener exitListener, forwardListener, backListener, bindAccountListener, level1ViewListener, level2ViewListener, level3ViewListener, 
	level4ViewListener, level5ViewListener, level6ViewListener, level7ViewListener, level8ViewListener;
	/**
	 * Current level as last parsed by updateLevelProgress. It is 0 until that runs, and
	 * updateViewClickable and saveLevelScreenshot both read it.
	 */
	int userLevel;

	String[] platformNames = {SinaWeibo.NAME, QZone.NAME, Renren.NAME, TencentWeibo.NAME};

	/**
	 * bindViews must run first because the other two steps dereference the view fields.
	 * setClickListeners comes before requestUserLevel because setOnClickListener turns every
	 * segment clickable; the offline updateViewClickable call that follows then narrows that to
	 * the reached segments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_personalcenter);
		bindViews();
		setClickListeners();
		requestUserLevel();	
	}

	/**
	 * Each of the eight segments gets onDestroyBitMap before the superclass teardown; these are
	 * the same views that receive decoded bitmaps through SetCount in updateLevelProgress.
	 */
	@Override
	protected void onDestroy(){
		//销毁位图
		level1View.onDestroyBitMap();
		level2View.onDestroyBitMap();
		level3View.onDestroyBitMap();
		level4View.onDestroyBitMap();
		level5View.onDestroyBitMap();
		level6View.onDestroyBitMap();
		level7View.onDestroyBitMap();
		level8View.onDestroyBitMap();
		super.onDestroy();
	}

	private void requestUserLevel() {
		levelClient=new AccountApi();
		// With no cached login nothing else happens: no segment is drawn, and every segment stays
		// clickable from setClickListeners.
		thirdLoginInfo=CacheUtils.getThirdLoginInfo();
		if(thirdLoginInfo!=null){
			if(MainApplication.isNetworkAvailable()){
				// The request carries only the cached fuss value, posted to Config.urlloginlevel.
				// The reply goes to LevelResponseCallback, which is given this activity.
				ParameterMap parameters=new ParameterMap();
				parameters.put("fuss", thirdLoginInfo.getFuss());
				levelClient.getExpTime(Config.urlloginlevel, parameters, new LevelResponseCallback(this));
			}else{
				//脱机状态更新用户等级
				updateLevelProgress(CacheUtils.getUserLevel());
				updateViewClickable();
			}
	   } 
	}

	/**
	 * Each lookup needs the activity_personalcenter layout already set by onCreate. An id missing
	 * from that layout leaves its field null, and the later calls that use the field would then
	 * throw.
	 */
	private void bindViews(){
		backButton=(ImageButton) findViewById(R.id.btnback);
		exitButton=(Button) findViewById(R.id.btn_exit);
		accountView=(TextView) findViewById(R.id.jiasubaoaccount);
		loginIconView=(RoundImageView) findViewById(R.id.login_succes_icon);
		loginNameView=(TextView) findViewById(R.id.login_succes_name);
		forwardButton=(Button) findViewById(R.id.btn_forward);
		bindAccountLayout=(RelativeLayout) findViewById(R.id.layout_bind_account);
		sinaButton=(ImageButton) findViewById(R.id.sina);
		qqButton=(ImageButton) findViewById(R.id.qq);
		tencentButton=(ImageButton) findViewById(R.id.tencent);
		renrenButton=(ImageButton) findViewById(R.id.renren);

		level1View=(PersonalView) findViewById(R.id.view1);
		level2View=(PersonalView) findViewById(R.id.view2);
		level3View=(PersonalView) findViewById(R.id.view3);
		level4View=(PersonalView) findViewById(R.id.view4);
		level5View=(PersonalView) findViewById(R.id.view5);
		level6View=(PersonalView) findViewById(R.id.view6);
		level7View=(PersonalView) findViewById(R.id.view7);
		level8View=(PersonalView) findViewById(R.id.view8);

		node1Button=(Button) findViewById(R.id.node1);
		node2Button=(Button) findViewById(R.id.node2);
		node3Button=(Button) findViewById(R.id.node3);
		node4Button=(Button) findViewById(R.id.node4);
		node5Button=(Button) findViewById(R.id.node5);
		node6Button=(Button) findViewById(R.id.node6);
		node7Button=(Button) findViewById(R.id.node7);
		node8Button=(Button) findViewById(R.id.node8);

		nodeContent1Button=(Button) findViewById(R.id.node_content1);
		nodeContent2Button=(Button) findViewById(R.id.node_content2);
		nodeContent3Button=(Button) findViewById(R.id.node_content3);
		nodeContent4Button=(Button) findViewById(R.id.node_content4);
		nodeContent5Button=(Button) findViewById(R.id.node_content5);
		nodeContent6Button=(Button) findViewById(R.id.node_content6);
		nodeContent7Button=(Button) findViewById(R.id.node_content7);
		nodeContent8Button=(Button) findViewById(R.id.node_content8);
		
        // The login area is handed to ActivityControllerHost together with this activity; the
        // controller is kept in loginLayoutController.
        RelativeLayout loginView=(RelativeLayout) findViewById(R.id.userloginLayoutView);
        loginLayoutController=new ActivityControllerHost(loginView,this);
	}

	//已绑定的第三方平台显示高亮图标
	private void showBoundPlatformIcons(){
		// The options are built here because onResume calls this method before showUserImage,
		// which is what keeps imageOptions non-null when the avatar loads.
		// FadeInBitmapDisplayer(300) fades the image in over 300 ms, and EXACTLY_STRETCHED scales
		// the decoded image to the target size.
		imageOptions=new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.login_icon)
		.showImageOnLoading(R.drawable.login_icon)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		// Uses the field as it stands. On the first resume that is the record read by
		// requestUserLevel; on later resumes it is the one read by the previous showUserImage.
		if(thirdLoginInfo!=null){
			// snslist is one JSON array of bound accounts for all platforms. When it is empty or
			// null, no icon changes.
			String sinaJson=thirdLoginInfo.getSnslist();
			if(!TextUtils.isEmpty(sinaJson)){
				// A null or empty parse result leaves every icon as it is.
				List<ThirdUserInfo> listArray = FastJsonTools.deserializeObjectList(sinaJson, ThirdUserInfo.class);
				if(listArray != null && listArray.size() > 0) {
				for (int i = 0; i < listArray.size(); i++) {
					ThirdUserInfo userInfo = listArray.get(i);
					if(userInfo!=null){
						// Matching uses the exact ShareSDK platform name. Entries with any other
						// snstype, or a null one, match nothing. This loop only ever sets
						// highlighted drawables, so icons of platforms missing from the list keep
						// their current background.
						if(SinaWeibo.NAME.equals(userInfo.getSnstype())){
							sinaButton.setBackgroundResource(R.drawable.center_sina_1);
						}else if(QZone.NAME.equals(userInfo.getSnstype())){
							qqButton.setBackgroundResource(R.drawable.center_qq_1);
						}else if(Renren.NAME.equals(userInfo.getSnstype())){
							renrenButton.setBackgroundResource(R.drawable.center_renren_1);
						}else if(TencentWeibo.NAME.equals(userInfo.getSnstype())){
							tencentButton.setBackgroundResource(R.drawable.center_tencent_1);
						}
					}
				}
				}
			}
		}
	}

	/**
	 * Reads the login record from the cache again, so a change made elsewhere shows up on the next
	 * resume. It also refreshes the field that showAccountInfo uses next.
	 */
	private void showUserImage() {
		thirdLoginInfo=CacheUtils.getThirdLoginInfo();
		if(thirdLoginInfo!=null){
			String uimg=thirdLoginInfo.getUimg();
			if(!TextUtils.isEmpty(uimg)){
				// A remote avatar gets a light grey border of thickness 2; the default path below
				// sets a white border with thickness 0.
				loginIconView.setBorderOutsideColor(Color.parseColor("#eeeeee"));		//添加客户端头像边框
				loginIconView.setBorderThickness(2); 
				// Loads asynchronously through the shared ImageLoader. Until the image arrives, or
				// if loading fails, imageOptions shows login_icon in its place.
				imageLoader.displayImage(uimg, loginIconView, imageOptions);
			}else{
				showDefaultUserImage();  
			}
		}else{
			showDefaultUserImage();
		}
	}

	/**
	 * Used both when there is no login record and when the record has no avatar URL.
	 */
	private void showDefaultUserImage(){
		loginIconView.setBorderOutsideColor(Color.parseColor("#ffffff"));  	   //默认用户头像去掉边框
		loginIconView.setBorderThickness(0);                  
		// The cached flag for the last login kind picks the placeholder: login_icon when true,
		// login_icons otherwise.
		if(CacheUtils.getLastLoginisJiasubao()){
			loginIconView.setImageResource(R.drawable.login_icon);
		}else{
			loginIconView.setImageResource(R.drawable.login_icons);	
		}
	}

	/**
	 * Depends on showUserImage having just refreshed thirdLoginInfo, which the call order in
	 * onResume ensures. An empty account or nickname leaves that TextView with whatever text it
	 * already shows.
	 */
	private void showAccountInfo(){
		if(thirdLoginInfo!=null){
			String jiasubaoaccount=CacheUtils.getAccount();
			String loginname=thirdLoginInfo.getNickname();
			if(!TextUtils.isEmpty(jiasubaoaccount)){
				accountView.setText(jiasubaoaccount);
			}
			if(!TextUtils.isEmpty(loginname)){
				loginNameView.setText(loginname);
			}
			//根据绑定状态显示相应的界面。
			if(CacheUtils.getBindNess() == 1){
				// Bind state 1 hides the forward button. Every other value, including the 0
				// written on logout, shows it.
				forwardButton.setVisibility(View.GONE);
			}
			else{
				forwardButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws the bar for a level given as a decimal string. Segments below the current one are
	 * drawn full with their final bitmap and reached markers. The current segment is drawn partly,
	 * with its in-progress bitmap, and a level exactly on a boundary draws that segment full.
	 * Heights are fractions of the default background's pixel height. Each branch decodes fresh
	 * bitmaps and calls postInvalidate on every segment it touches to request a redraw.
	 */
	final void updateLevelProgress(String data) {
	    DecimalFormat decimalFormat=new DecimalFormat("0");
        //载入默认的颜色
        Bitmap bitmpa_default= BitmapFactory.decodeResource(getResources(), R.drawable.levelbg_default);	
    	int totalHeight = bitmpa_default.getHeight();    //进度条总高度
    	bitmpa_default.recycle();
    	
        // Empty input means level 0. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch.
        if(Utils.isEmpty(data)){
        	userLevel=0;
        }else{
        	userLevel=Integer.valueOf(data);
        }
        // Levels below 7, including 0 and negative values, fill part of segment 1 only. With
        // totalHeight 350 and level 3: 350/7 = 50, and 50*3 = 150 pixels. Integer division comes
        // before the multiply, so with totalHeight 100 the step is 14 and level 6 draws 84, not
        // 85.
        if(userLevel<7){ //只显示第一个等级条
        	int height1_tem=totalHeight/7*userLevel;  //总共7级是水平份
            // DecimalFormat("0") writes the int as a plain digit string, and Integer.valueOf
            // parses it back to the same number; no rounding happens because the value is already
            // whole.
            String height1=decimalFormat.format(height1_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level1_1);
        	level1View.SetCount(Integer.valueOf(height1),bitmap_immproving);
        	level1View.postInvalidate();
        	node1Button.setBackgroundResource(R.drawable.personal_node);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right1);
        }else if(userLevel==7){
        	Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
        	level1View.postInvalidate();
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
        }else if(userLevel<21){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
        	level1View.postInvalidate();
        	
        	int height2_tem=totalHeight/14*(userLevel-7);  //总共14级是水平份
            String height2=decimalFormat.format(height2_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level2_1);
        	level2View.SetCount(Integer.valueOf(height2),bitmap_immproving);
        	level2View.postInvalidate();
        }else if(userLevel==21){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
        	level1View.postInvalidate();
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	level2View.postInvalidate();
        }else if(userLevel<42){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);
        	
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap_1= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap_1);
			Bitmap bitmap2_2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2_2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

        	int height3_tem=totalHeight/21*(userLevel-21);  //总共21级是水平份
            String height3=decimalFormat.format(height3_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level3_1);
        	level3View.SetCount(Integer.valueOf(height3),bitmap_immproving);
        	
        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        }else if(userLevel==42){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);
        	
        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        }else if(userLevel<70){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	int height4_tem=totalHeight/28*(userLevel-42);  //总共28级是水平份
            String height4=decimalFormat.format(height4_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level4_1);
        	level4View.SetCount(Integer.valueOf(height4),bitmap_immproving);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        }else if(userLevel==70){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        }else if(userLevel<105){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	int height5_tem=totalHeight/35*(userLevel-70);  //总共35级是水平份
            String height5=decimalFormat.format(height5_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level5_1);
        	level5View.SetCount(Integer.valueOf(height5),bitmap_immproving);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        }else if(userLevel==105){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        }else if(userLevel<147){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

        	int height6_tem=totalHeight/42*(userLevel-105);  //总共42级是水平份
            String height6=decimalFormat.format(height6_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level6_1);
        	level6View.SetCount(Integer.valueOf(height6),bitmap_immproving);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        }else if(userLevel==147){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);


        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();

        }else if(userLevel<196){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);

        	int height7_tem=totalHeight/49*(userLevel-147);  //总共49级是水平份
            String height7=decimalFormat.format(height7_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level7_1);
        	level7View.SetCount(Integer.valueOf(height7),bitmap_immproving);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        	level7View.postInvalidate();
        }else if(userLevel==196){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap7=BitmapFactory.decodeResource(getResources(), R.drawable.level7);
        	level7View.SetCount(totalHeight,bitmap7);
        	node7Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent7Button.setBackgroundResource(R.drawable.level_right);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        	level7View.postInvalidate();
        }else if(userLevel<280){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap7=BitmapFactory.decodeResource(getResources(), R.drawable.level7);
        	level7View.SetCount(totalHeight,bitmap7);
        	node7Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent7Button.setBackgroundResource(R.drawable.level_right);

        	int height8_tem=totalHeight/84*(userLevel-196);  //总共84级是水平份
            String height8=decimalFormat.format(height8_tem);
			Bitmap bitmap_immproving=BitmapFactory.decodeResource(getResources(), R.drawable.level8);
        	level8View.SetCount(Integer.valueOf(height8),bitmap_immproving);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        	level7View.postInvalidate();
        	level8View.postInvalidate();
        }else if(userLevel==280){
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap7=BitmapFactory.decodeResource(getResources(), R.drawable.level7);
        	level7View.SetCount(totalHeight,bitmap7);
        	node7Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent7Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap8=BitmapFactory.decodeResource(getResources(), R.drawable.level8);
        	level8View.SetCount(totalHeight,bitmap8);
        	node8Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent8Button.setBackgroundResource(R.drawable.personal_credential_1);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        	level7View.postInvalidate();
        	level8View.postInvalidate();
        }else{	//用户等级超过最大级别
        	node1Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent1Button.setBackgroundResource(R.drawable.level_right);
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.level1);
        	level1View.SetCount(totalHeight,bitmap);
			Bitmap bitmap2=BitmapFactory.decodeResource(getResources(), R.drawable.level2);
        	level2View.SetCount(totalHeight,bitmap2);
        	node2Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent2Button.setBackgroundResource(R.drawable.level_left);

			Bitmap bitmap3=BitmapFactory.decodeResource(getResources(), R.drawable.level3);
        	level3View.SetCount(totalHeight,bitmap3);
        	node3Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent3Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap4=BitmapFactory.decodeResource(getResources(), R.drawable.level4);
        	level4View.SetCount(totalHeight,bitmap4);
        	node4Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent4Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap5=BitmapFactory.decodeResource(getResources(), R.drawable.level5);
        	level5View.SetCount(totalHeight,bitmap5);
        	node5Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent5Button.setBackgroundResource(R.drawable.level_right);

            Bitmap bitmap6=BitmapFactory.decodeResource(getResources(), R.drawable.level6);
        	level6View.SetCount(totalHeight,bitmap6);
        	node6Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent6Button.setBackgroundResource(R.drawable.level_left);

        	Bitmap bitmap7=BitmapFactory.decodeResource(getResources(), R.drawable.level7);
        	level7View.SetCount(totalHeight,bitmap7);
        	node7Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent7Button.setBackgroundResource(R.drawable.level_right);

        	Bitmap bitmap8=BitmapFactory.decodeResource(getResources(), R.drawable.level8);
        	level8View.SetCount(totalHeight,bitmap8);
        	node8Button.setBackgroundResource(R.drawable.personal_node_1);
        	nodeContent8Button.setBackgroundResource(R.drawable.personal_credential_1);

        	level1View.postInvalidate();
        	level2View.postInvalidate();
        	level3View.postInvalidate();
        	level4View.postInvalidate();
        	level5View.postInvalidate();
        	level6View.postInvalidate();
        	level7View.postInvalidate();
        	level8View.postInvalidate();
        }
	}

	/**
	 * Enables segments 1 to N, where N is the segment holding userLevel, with inclusive upper
	 * bounds: level 7 enables only segment 1, and level 8 enables segments 1 and 2. Levels 0 and
	 * below disable all eight. Above 280 no branch runs, so each segment keeps its current flag,
	 * which after setClickListeners is clickable.
	 */
	final void updateViewClickable() {
		if(userLevel>0){
			if (userLevel<=7) {
				level1View.setClickable(true);
				level2View.setClickable(false);
				level3View.setClickable(false);
				level4View.setClickable(false);
				level5View.setClickable(false);
				level6View.setClickable(false);
				level7View.setClickable(false);
				level8View.setClickable(false);
			} else if (userLevel<=21) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(false);
				level4View.setClickable(false);
				level5View.setClickable(false);
				level6View.setClickable(false);
				level7View.setClickable(false);
				level8View.setClickable(false);
			} else if (userLevel<=42) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(false);
				level5View.setClickable(false);
				level6View.setClickable(false);
				level7View.setClickable(false);
				level8View.setClickable(false);
			} else if (userLevel<=70) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(true);
				level5View.setClickable(false);
				level6View.setClickable(false);
				level7View.setClickable(false);
				level8View.setClickable(false);
			} else if (userLevel<=105) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(true);
				level5View.setClickable(true);
				level6View.setClickable(false);
		    	level7View.setClickable(false);
		    	level8View.setClickable(false);
			} else if (userLevel<=147) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(true);
				level5View.setClickable(true);
				level6View.setClickable(true);
				level7View.setClickable(false);
				level8View.setClickable(false);
			} else if (userLevel<=196) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(true);
				level5View.setClickable(true);
				level6View.setClickable(true);
				level7View.setClickable(true);
				level8View.setClickable(false);
			} else if (userLevel<=280) {
				level1View.setClickable(true);
				level2View.setClickable(true);
				level3View.setClickable(true);
				level4View.setClickable(true);
				level5View.setClickable(true);
				level6View.setClickable(true);
				level7View.setClickable(true);
				level8View.setClickable(true);
			} 
		}else{
			level1View.setClickable(false);
			level2View.setClickable(false);
			level3View.setClickable(false);
			level4View.setClickable(false);
			level5View.setClickable(false);
			level6View.setClickable(false);
			level7View.setClickable(false);
			level8View.setClickable(false);
		}
		
	}

	/**
	 * Runs on first display and on every return to the screen, so cached profile changes appear
	 * without recreating the activity. The order is required: showBoundPlatformIcons builds
	 * imageOptions for showUserImage, and showUserImage refreshes thirdLoginInfo for
	 * showAccountInfo. The level is not fetched here; that happens only in onCreate.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		showBoundPlatformIcons();
		showUserImage();
		showAccountInfo();
		// Paired with MobclickAgent.onPause in onPause so the analytics library can time the visit
		// to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}

	//退出登陆
	final void removePlatformAccount(String platform){
		// ConfirmExitListener calls this only for platforms whose authorization is still valid;
		// removeAccount asks ShareSDK to drop the stored account for that platform.
		Platform plat = ShareSDK.getPlatform(this, platform);
		plat.removeAccount(); 
	}
	final void showExitDialog(){
		// Shows a confirmation dialog built from dialog_exit. btn_cancle cancels it, and btn_save
		// logs out through ConfirmExitListener. Both listeners get the same dialog instance, so
		// either one can close it.
		final Dialog dialog = new Dialog(PersonalCenterActivity.this, R.style.dialog);
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
		dialog.setContentView(view);
		dialog.show();
		final Button noButton = (Button) view.findViewById(R.id.btn_cancle);
		final Button yesButton = (Button) view.findViewById(R.id.btn_save);
		noButton.setOnClickListener(new CancelExitListener(this, dialog));
		yesButton.setOnClickListener(new ConfirmExitListener(this, dialog));
		// The window is sized to match the parent after show(), so the dialog covers the screen;
		// its look comes from R.style.dialog and the layout.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}


	/**
	 * Each listener is built with this activity. setOnClickListener also makes each segment
	 * clickable, so every segment accepts taps until updateViewClickable narrows the set.
	 */
	private void setClickListeners() {
		exitListener=new ExitButtonListener(this);
		forwardListener=new ForwardButtonListener(this);
		bindAccountListener=new BindAccountListener(this);
		backListener=new BackButtonListener(this);
		level1ViewListener=new Level1ClickListener(this);
		level2ViewListener=new Level2ClickListener(this);
		level3ViewListener=new Level3ClickListener(this);
		level4ViewListener=new Level4ClickListener(this);
		level5ViewListener=new Level5ClickListener(this);
		level6ViewListener=new Level6ClickListener(this);
		level7ViewListener=new Level7ClickListener(this);
		level8ViewListener=new Level8ClickListener(this);
		backButton.setOnClickListener(backListener);
		exitButton.setOnClickListener(exitListener);
		forwardButton.setOnClickListener(forwardListener);
		bindAccountLayout.setOnClickListener(bindAccountListener);
		level1View.setOnClickListener(level1ViewListener);
		level2View.setOnClickListener(level2ViewListener);
		level3View.setOnClickListener(level3ViewListener);
		level4View.setOnClickListener(level4ViewListener);
		level5View.setOnClickListener(level5ViewListener);
		level6View.setOnClickListener(level6ViewListener);
		level7View.setOnClickListener(level7ViewListener);
		level8View.setOnClickListener(level8ViewListener);
	} 

	//根据等级保存不同截屏图片
	final void saveLevelScreenshot(View v,int level) {
		// The share event is logged first, so it is recorded even when no image gets written.
		MobclickAgent.onEvent(PersonalCenterActivity.this, "personalshare");//友盟统计
		// A reached level (userLevel >= level) writes upgrading.jpg and stores its path in
		// MainActivity.upgradingImagePath; otherwise upgrade.jpg goes to
		// MainActivity.upgradeImagePath. With userLevel 30, passing 42 takes the else branch. The
		// static path is set even when the capture or the write fails.
		if(userLevel>=level){
			// External storage is used only when it is mounted and its root exists; otherwise the
			// app's private files directory is used. Either way the file goes in a FlashAPPSICON
			// folder.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				MainActivity.upgradingImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FlashAPPSICON" + "/upgrading.jpg";
			} else {
				MainActivity.upgradingImagePath = getFilesDir().getAbsolutePath() + "/FlashAPPSICON" + "/upgrading.jpg";
			}
			// Captures the whole window through the root view, not just the view that was tapped.
			View view=v.getRootView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
			// getDrawingCache can return null, and then no file is written, though the path has
			// already been stored.
			if(bitmap != null) {
				try {
					File imagePath = new File(MainActivity.upgradingImagePath);
					// Creates the FlashAPPSICON folder on first use. An existing file at the same
					// path is overwritten by the stream below.
					if(!imagePath.getParentFile().exists()){
						imagePath.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(MainActivity.upgradingImagePath);
					try {
						// JPEG at quality 100. The stream is closed in finally even if compress
						// throws, and any exception is printed and goes no further.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dropping and disabling the cache afterward stops the next capture from reusing this
			// frame's bitmap.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}else{
			// Same storage choice as the branch above, but for the not-yet-reached image.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				MainActivity.upgradeImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FlashAPPSICON" + "/upgrade.jpg";
			} else {
				MainActivity.upgradeImagePath = getFilesDir().getAbsolutePath() + "/FlashAPPSICON" + "/upgrade.jpg";
			}
			// Same capture, write and cleanup steps as the branch above, aimed at
			// upgradeImagePath.
			View view=v.getRootView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
			if(bitmap != null) {
				try {
					File imagePath = new File(MainActivity.upgradeImagePath);
					if(!imagePath.getParentFile().exists()){
						imagePath.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(MainActivity.upgradeImagePath);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}
	}
	
	/**
	 * Back finishes the screen with a slide-to-the-right animation; overridePendingTransition must
	 * come right after finish() to apply to this exit. Returning true consumes the key, so the
	 * default back handling does not run as well. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			handled = true;
		} else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}



/**
 * Handles the dialog's cancel button; it closes the dialog and leaves every cached login value
 * untouched.
 */
class CancelExitListener implements OnClickListener{
	private PersonalCenterActivity context;
	private Dialog dialog;

	protected CancelExitListener(PersonalCenterActivity context,Dialog dialog) {
		this.context=context;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		// cancel() closes the dialog and also runs any cancel listener set on it; showExitDialog
		// sets none.
		dialog.cancel();
	}
}




/**
 * Confirming logs the user out. It resets the cached bind state, account, user id, login info,
 * user, user type, token, session key (fuss) and level. The level is reset to "0", so a later
 * offline redraw shows level 0 and no clickable segments. Each platform with a still-valid
 * authorization is then signed out through the activity, and the dialog and the screen close.
 */
class ConfirmExitListener implements OnClickListener{
	/**
	 * The activity that supplies removePlatformAccount and is finished once logout completes.
	 */
	private PersonalCenterActivity context;
	private Dialog dialog;

	protected ConfirmExitListener(PersonalCenterActivity context,Dialog dialog) {
		this.context=context;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		// Logged before the cache is cleared.
		MobclickAgent.onEvent(context, "userquit");//友盟统计
		// 退出登录
		CacheUtils.setBindNess(0);
		CacheUtils.setAccount("");
		CacheUtils.setUserid(0);
		CacheUtils.setThirdLoginInfo(null);
		CacheUtils.setUser(null);
		CacheUtils.setUserType(0);
		CacheUtils.setToken("");
		CacheUtils.setFuss("");
		CacheUtils.setUserLevel("0");
		//退出第三方登录
		String[] platformNames = {SinaWeibo.NAME, QZone.NAME, Renren.NAME,
				TencentWeibo.NAME};
		// Sign-out goes through the activity's removePlatformAccount, which looks the platform up
		// again by the same name. Platforms that fail isAuthValid are left alone.
		for (String platformName : platformNames) {
			Platform platform = ShareSDK.getPlatform(context, platformName);
			if(platform.isAuthValid()){
				context.removePlatformAccount(platformName);
			}
		}
		// Dismissed before finish, so the dialog window is no longer attached when the activity
		// goes away.
		dialog.dismiss();
		context.finish();

		// System.gc() only asks for a collection; the runtime may ignore it.
		System.gc();
	}
}
