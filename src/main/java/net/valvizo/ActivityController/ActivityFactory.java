/*
 * Turns an ActivityViewEnum value into a running embedded activity and returns its window's decor
 * view for ActivityController to stack. getActivtyView picks the activity class and an id string
 * spelled like the enum constant, then copies any Bundle into the Intent. It hands off to
 * createActivityView, which starts the activity in the context's LocalActivityManager under the id
 * plus a random int, gives the activity the controller, and tags the view with that same id.
 * createActivityLayoutView is a separate path that starts an activity under a fixed id and wires
 * it to a layout controller instead. Both paths cast the context to ActivityGroup.
 */
package net.valvizo.ActivityController;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.util.Random;

import net.valvizo.app.ui.activity.AboutActivity;
import net.valvizo.Activity.AccountIntroduce;
import net.valvizo.Activity.AppDetailIntroduceActivity;
import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.BaseMainActivityInterface;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.Activity.HelpAndAbout;
import net.valvizo.app.ui.activity.HelpContent;
import net.valvizo.Activity.MainActivityGroup;
import net.valvizo.Activity.NetworkDiagnosis;
import net.valvizo.Activity.OauthCommunityList;
import net.valvizo.Activity.RecommendApp;
import net.valvizo.Activity.ServerChoose;
import net.valvizo.Activity.Setting;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.Activity.TaocanDuanxin;
import net.valvizo.Activity.TaocanJiaozhun;
import net.valvizo.Activity.TaocanTongjiDashboard;
import net.valvizo.Activity.TermOfService;
import net.valvizo.Activity.TrafficCompress;
import net.valvizo.Activity.TrafficOptimize;
import net.valvizo.Activity.TrafficOptimizeCheckup;
import net.valvizo.Activity.TrafficSaving;
import net.valvizo.Activity.TrafficSavingInfo;
import net.valvizo.Activity.TrafficSpeedup;
import net.valvizo.common.ui.controller.LayoutController;

public class ActivityFactory {
	
	/**
	 * Each constant has a case in getActivtyView, and each Activityid there is spelled exactly
	 * like its constant. ActivityController's tag regex relies on this spelling.
	 */
	public enum ActivityViewEnum{
		mainActivity,
		TrafficSaving,
		TrafficSavingInfo,
		trafficcompress,
		serverchoose,
		recommend,
		appdetail,
		TrafficSpeedup,
		TaocanDuanxin,
		TaocanJiaozhun,
		setting,
		OauthCommunityList,
		helpandabout,
		SuggestionMessage,
		NetworkDiagnosis,
		HelpActivity,
		TrafficOptimizeCheckup,
		TrafficOptimize,
		AboutActivity,
		HelpContent,
		AccountIntroduce,
		TermOfService,
		TaocanTongjiDashboard
	}

	/**
	 * Starts the activity with no extras.
	 */
	public static View getActivtyView(Context _context, ActivityViewEnum activityviewenum,ActivityController _activitycontroller){
		
		return getActivtyView(_context,activityviewenum,_activitycontroller,null);
	}
	
	/**
	 * Passes no controller and no extras, so the started activity is never handed an
	 * ActivityController.
	 */
	public static View getActivtyView(Context _context, ActivityViewEnum activityviewenum)
	{

		return getActivtyView(_context,activityviewenum,null,null);
	}
	
	public static View getActivtyView(Context _context, ActivityViewEnum activityviewenum,ActivityController _activitycontroller,Bundle _bundle)
	{
		Intent intent = null;
		String Activityid = null ;
		// The switch has a case for every constant, so intent and Activityid are set after it. The
		// last case has no break, but the switch ends there anyway.
		switch(activityviewenum){
			case mainActivity:
				Activityid = "mainActivity";
				intent = new Intent(_context, MainActivityGroup.class);
				break;
			case TrafficSaving:
				Activityid = "TrafficSaving";
				intent = new Intent(_context,TrafficSaving.class);
				break;
			case TrafficSavingInfo:
				Activityid = "TrafficSavingInfo";
				intent = new Intent(_context,TrafficSavingInfo.class);
				break;
			case TrafficSpeedup:
				Activityid = "TrafficSpeedup";
				intent = new Intent(_context,TrafficSpeedup.class);
				break;
			case TaocanTongjiDashboard:
				Activityid = "TaocanTongjiDashboard";
				intent = new Intent(_context,TaocanTongjiDashboard.class);
				break;
			case TaocanDuanxin:
				Activityid = "TaocanDuanxin";
				intent = new Intent(_context,TaocanDuanxin.class);
				break;
			case TaocanJiaozhun:
				Activityid = "TaocanJiaozhun";
				intent = new Intent(_context,TaocanJiaozhun.class);
				break;
				
				
			case setting:
				Activityid = "setting";
				intent = new Intent(_context,Setting.class);
				break;
				
			case SuggestionMessage:
				Activityid = "SuggestionMessage";
				intent = new Intent(_context,SuggestionMessage.class);
				break;
			case NetworkDiagnosis:
				Activityid = "NetworkDiagnosis";
				intent = new Intent(_context,NetworkDiagnosis.class);
				break;
			case HelpActivity:
				Activityid = "HelpActivity";
				intent = new Intent(_context,HelpActivity.class);
				break;	
			case TrafficOptimize:
				Activityid = "TrafficOptimize";
				intent = new Intent(_context,TrafficOptimize.class);
				break;
			case TrafficOptimizeCheckup:
				Activityid = "TrafficOptimizeCheckup";
				intent = new Intent(_context,TrafficOptimizeCheckup.class);
				break;
			case AboutActivity:
				Activityid = "AboutActivity";
				intent = new Intent(_context,AboutActivity.class);
				break;	
			case HelpContent:
				Activityid = "HelpContent";
				intent = new Intent(_context,HelpContent.class);
				break;	
			case AccountIntroduce:
				Activityid = "AccountIntroduce";
				intent = new Intent(_context,AccountIntroduce.class);
				break;
			case TermOfService:
				Activityid = "TermOfService";
				intent = new Intent(_context,TermOfService.class);
				break;
			case OauthCommunityList:
				Activityid = "OauthCommunityList";
				intent = new Intent(_context,OauthCommunityList.class);
				break;
			case trafficcompress:
				Activityid = "trafficcompress";
				intent = new Intent(_context,TrafficCompress.class);
				break;
			case serverchoose:
				Activityid = "serverchoose";
				intent = new Intent(_context,ServerChoose.class);
				break;
			case helpandabout:
				Activityid = "helpandabout";
				intent = new Intent(_context,HelpAndAbout.class);
				break;
			case recommend:
				Activityid = "recommend";
				intent = new Intent(_context,RecommendApp.class);
				break;
			case appdetail:
				Activityid = "appdetail";
				intent = new Intent(_context,AppDetailIntroduceActivity.class);
				
		}
		
		// Extras are merged into the Intent before the start, so the started activity receives
		// them in its Intent.
		if(_bundle != null){
			intent.putExtras(_bundle);
		}
		
		View retView = createActivityView(_context,intent,_activitycontroller,Activityid);
		
		return retView;
	}
		
	/**
	 * Returns null when the manager yields no window for the start.
	 */
	public static View createActivityView(Context _context,Intent _intent,ActivityController _activitycontroller,String _activityid)
	{
		View retView;
		Random r = new Random();
		// A fresh random suffix on each call lets the same enum be pushed more than once as
		// separate activities; two pushes of setting might use the ids setting-1804 and setting77.
		// Any int can come out, negative included, which is why ActivityController's regex allows
		// an optional minus.
		int i = r.nextInt();
		
		((ActivityGroup)_context).getLocalActivityManager().destroyActivity(_activityid+i,true);
		Window window = ((ActivityGroup)_context).getLocalActivityManager().startActivity(_activityid+i,_intent);
		//注意 要带上 ActivityId 否则不同的Activity  startActivity的id可能一样，
		//造成第二个Activity使用第一个Activity （如果Activity的id一样）的视图（View）不会调用onCreate方法
		
		if (window == null) 
		{
		  retView =  null;
		} 
     	else
     	{
     		// When a controller is given, the started activity must implement
     		// BaseActivityInterface, or the cast throws.
     		if(_activitycontroller != null)
     		{
     			((BaseActivityInterface) window.getContext()).setActivityController(_activitycontroller);
     		}
     		retView = window.getDecorView();   
     		// The tag equals the manager id, so ActivityController can later fetch or destroy this
     		// activity from the view alone.
     		retView.setTag(_activityid+i);
     	}
     	
	     return retView;
	}
	
	/**
	 * LayoutController here is the type imported from net.valvizo.common.ui.controller, not the
	 * one in this package, because a single-type import takes precedence over same-package
	 * classes.
	 */
	public static View createActivityLayoutView(Context _context,Intent _intent,LayoutController _LayoutController,String _activityid)
	{
		View retView;
		DisplayMetrics dm = new DisplayMetrics();
		((ActivityGroup)_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		((ActivityGroup)_context).getLocalActivityManager().destroyActivity(_activityid,true);
		Window window = ((ActivityGroup)_context).getLocalActivityManager().startActivity(_activityid,_intent);
		
		if (window == null) 
		{
		  retView =  null; 
		} 
     	else
     	{
     		// When a controller is given, the activity must implement BaseMainActivityInterface.
     		// Unlike createActivityView, this path does not tag the view.
     		if(_LayoutController != null)   
     		{
     			((BaseMainActivityInterface) window.getContext()).setLayoutContainer(_LayoutController);
     		}
     		retView = window.getDecorView();   
     	}
     	
	     return retView;
	}
}
