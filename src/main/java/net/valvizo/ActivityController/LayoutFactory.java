/*
 * Inflates popup layouts by enum for LayoutController. Each getRelativeLayout call inflates a new
 * instance from its XML resource with the activity's LayoutInflater. It then casts the root to its
 * own RelativeLayout subclass, so each layout file's root element must be that class or a
 * ClassCastException follows.
 */
package net.valvizo.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.ValvizoWidget.DownloadVPNLayout;
import net.valvizo.ValvizoWidget.RecommendAppIntroductionLayout;
import net.valvizo.ValvizoWidget.SaveInfoAlertLayout;
import net.valvizo.ValvizoWidget.SetVpnAlertLayout;
import net.valvizo.ValvizoWidget.ShareInfoLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunSelectMonthLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunSmsLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunSmsLocationLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunSmsOperatorLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunTotalLayout;
import net.valvizo.ValvizoWidget.TaoCanJiaoZhunUsedLayout;
import net.valvizo.ValvizoWidget.TellFreidLayout;
import net.valvizo.app.ui.widget.InViteFriendsLayout;
import net.valvizo.app.ui.widget.SavingShareLayout;
import net.valvizo.app.ui.widget.UpgradeLayout;
import net.valvizo.traffic.ui.layout.SelectAreaExpandLayout;
import net.valvizo.traffic.ui.layout.SelectOperatorExpandLayout;
import net.valvizo.traffic.ui.layout.TaoCanTotalExpandLayout;
import net.valvizo.traffic.ui.layout.TaoCanUsedExpandLayout;
import net.valvizo.traffic.ui.layout.TrafficSaveExpandTitleLayout;
import net.valvizo.traffic.ui.widget.NetTestDialog;

public class LayoutFactory {
	private LayoutInflater lInflater;
	
	/**
	 * The context must be an Activity. The inflater is taken once here and used for every later
	 * inflate.
	 */
	public LayoutFactory(Context mContext){
		lInflater = ((Activity)mContext).getLayoutInflater();
	}
	
	/**
	 * LockInternet, CheckNewVersionLayout, TaoCanJiaoZhunInputLayout, PhoneBindLayout,
	 * ShareWebviewLayout, LoginPopupWindowLayout and UpgradeRequestDatalayout have no case in
	 * getRelativeLayout, so they yield null.
	 */
	public enum RelativeLayoutEnum{
		LockInternet,
		UpgradeLayout,
		RecommendAppIntroductionLayout,
		CheckNewVersionLayout,
		SaveInfoAlertLayout,
		ShareInfoLayout,
		TaoCanJiaoZhunInputLayout,
		PhoneBindLayout,
		TellFreidLayout,
		ShareWebviewLayout,
		LoginPopupWindowLayout,
		DownloadVPNLayout,
		SetVpnAlertLayout,
		TaoCanJiaoZhunUsedLayout,
		TaoCanJiaoZhunTotalLayout,
		TaoCanJiaoZhunSelectMonthLayout,
		TaoCanJiaoZhunSmsLayout,
		TaoCanJiaoZhunSmsLocationLayout,
		TaoCanJiaoZhunSmsOperatorLayout,
		SelectAreaExpandLayout,
		SelectOperatorExpandLayout,
		TaoCanUsedExpandLayout,
		TaoCanTotalExpandLayout,
		TrafficSaveExpandTitleLayout,
		InViteFriendsLayout,
		UpgradeRequestDatalayout,
		commendshare,
		NetTestDialog
	}
	
	/**
	 * Inflating with a null root means the XML root's layout_ attributes are not turned into
	 * LayoutParams. The view gets params only when LayoutController adds it to its container.
	 */
	public RelativeLayout getRelativeLayout(RelativeLayoutEnum LayoutName){
		RelativeLayout layout = null;
		switch(LayoutName){
		case RecommendAppIntroductionLayout:
			RecommendAppIntroductionLayout appintroductionlayout = (RecommendAppIntroductionLayout) lInflater.inflate(R.layout.recommend_app_introduction,null);
			layout = appintroductionlayout;
			break;
		case SaveInfoAlertLayout:
			SaveInfoAlertLayout saveinfolayout =(SaveInfoAlertLayout) lInflater.inflate(R.layout.save_info_alert,null);
			layout = saveinfolayout;
			break;
		case ShareInfoLayout:
			ShareInfoLayout shareinfolayout =(ShareInfoLayout) lInflater.inflate(R.layout.share_info,null);
			layout = shareinfolayout;
			break;
		case TellFreidLayout:
			TellFreidLayout tellFreindAlertlayout =(TellFreidLayout) lInflater.inflate(R.layout.tell_freind_alert_layout,null);
			layout = tellFreindAlertlayout;
			break;
		case DownloadVPNLayout:
			// DownloadVPNLayout comes from the download_apk_layout resource.
			DownloadVPNLayout downvpnlayout =(DownloadVPNLayout) lInflater.inflate(R.layout.download_apk_layout,null);
			layout = downvpnlayout;
			break;
		case SetVpnAlertLayout:
			SetVpnAlertLayout setvpnlayout =(SetVpnAlertLayout) lInflater.inflate(R.layout.setvpn_alert_layout,null);
			layout = setvpnlayout;
			break;
		case TaoCanJiaoZhunUsedLayout:
			// The TaoCanJiaoZhun alert layouts from here down read from flow_ resources. The
			// operator layout uses flow_select_sim_alert, and the location layout uses
			// flow_select_location_alert.
			TaoCanJiaoZhunUsedLayout taocanusedlayout =(TaoCanJiaoZhunUsedLayout) lInflater.inflate(R.layout.flow_used_alert,null);
			layout = taocanusedlayout;
			break;
		case TaoCanJiaoZhunTotalLayout:
			TaoCanJiaoZhunTotalLayout taocantotallayout =(TaoCanJiaoZhunTotalLayout) lInflater.inflate(R.layout.flow_total_alert,null);
			layout = taocantotallayout;
			break;
		case TaoCanJiaoZhunSelectMonthLayout:
			TaoCanJiaoZhunSelectMonthLayout taocandatelayout =(TaoCanJiaoZhunSelectMonthLayout) lInflater.inflate(R.layout.flow_select_month_alert,null);
			layout = taocandatelayout;
			break;
		case TaoCanJiaoZhunSmsOperatorLayout:
			TaoCanJiaoZhunSmsOperatorLayout taocanoperatorlayout =(TaoCanJiaoZhunSmsOperatorLayout) lInflater.inflate(R.layout.flow_select_sim_alert,null);
			layout = taocanoperatorlayout;
			break;
		case TaoCanJiaoZhunSmsLocationLayout:
			TaoCanJiaoZhunSmsLocationLayout taocanlocationlayout =(TaoCanJiaoZhunSmsLocationLayout) lInflater.inflate(R.layout.flow_select_location_alert,null);
			layout = taocanlocationlayout;
			break;
		case TaoCanJiaoZhunSmsLayout:
			TaoCanJiaoZhunSmsLayout taocansmslayout =(TaoCanJiaoZhunSmsLayout) lInflater.inflate(R.layout.flow_send_sms,null);
			layout = taocansmslayout;
			break;
		case UpgradeLayout:
			UpgradeLayout upgradelayout =(UpgradeLayout) lInflater.inflate(R.layout.upgrade_layout_alert,null);
			layout = upgradelayout;
		    break;
		case SelectAreaExpandLayout:
			SelectAreaExpandLayout selectarea = (SelectAreaExpandLayout) lInflater.inflate(R.layout.select_area_expand, null);
			layout = selectarea;
			break;
		case SelectOperatorExpandLayout:
			SelectOperatorExpandLayout selectoperator = (SelectOperatorExpandLayout)  lInflater.inflate(R.layout.select_operator_expand,null);
			layout = selectoperator;
			break;
		case TaoCanUsedExpandLayout:
			TaoCanUsedExpandLayout usedLayout = (TaoCanUsedExpandLayout) lInflater.inflate(R.layout.taocan_used_expand, null);
			layout = usedLayout;
			break;
		case TaoCanTotalExpandLayout:
			TaoCanTotalExpandLayout totallayout = (TaoCanTotalExpandLayout) lInflater.inflate(R.layout.taocan_total_expand, null);
			layout = totallayout;
			break;
		case TrafficSaveExpandTitleLayout:
			// Assigned directly, since only the RelativeLayout reference is kept.
			layout = (TrafficSaveExpandTitleLayout) lInflater.inflate(R.layout.save_title_expand, null);
			break;
		case InViteFriendsLayout:
			InViteFriendsLayout invitelayout = (InViteFriendsLayout) lInflater.inflate(R.layout.invitefriendslayout, null);
			layout = invitelayout;
			break;
		case commendshare:
			// commendshare yields a SavingShareLayout inflated from commenshare_layout.
			SavingShareLayout share = (SavingShareLayout) lInflater.inflate(R.layout.commenshare_layout, null);
			layout = share;
			break;
		case NetTestDialog:
			// NetTestDialog is inflated from nettest_dialogl_expand, so that resource's root must
			// be a NetTestDialog.
			NetTestDialog nettestdialog = (NetTestDialog) lInflater.inflate(R.layout.nettest_dialogl_expand, null);
			layout = nettestdialog;
			break;
		}
        
		// Null here for any constant without a case; LayoutController.showLayout then shows
		// nothing.
		return layout;
	}
}
