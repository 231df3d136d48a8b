/*
 * Maps each RelativeLayoutEnum value to an XML layout and inflates it, returning the root cast to
 * its custom layout class. Each call inflates a new instance with no parent, so the caller gets a
 * fresh view that is not attached anywhere. Values without a case come back as null.
 */
package net.valvizo.common.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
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
    /**
     * Taken from the Activity at construction, so inflated views use that activity as their
     * context.
     */
    private LayoutInflater lInflater;

    public LayoutFactory(Context mContext) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        lInflater = ((Activity) mContext).getLayoutInflater();

    }

    public RelativeLayout getRelativeLayout(RelativeLayoutEnum LayoutName) {
        RelativeLayout layout = null;
        // A null LayoutName throws NullPointerException here, as a switch on a null enum does.
        // UpgradeRequestDatalayout has no case, so it returns null.
        switch (LayoutName) {
            case SelectAreaExpandLayout:
                // Each cast assumes the root element of the XML is that class; a different root
                // throws ClassCastException.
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
                layout = (TrafficSaveExpandTitleLayout) lInflater.inflate(R.layout.save_title_expand, null);
                break;
            case InViteFriendsLayout:
                InViteFriendsLayout invitelayout = (InViteFriendsLayout) lInflater.inflate(R.layout.invitefriendslayout, null);
                layout = invitelayout;
                break;
            case UpgradeLayout:
                UpgradeLayout upgrade = (UpgradeLayout) lInflater.inflate(R.layout.upgrade_layout_alert, null);
                layout = upgrade;
                break;
            case commendshare:
                SavingShareLayout share = (SavingShareLayout) lInflater.inflate(R.layout.commenshare_layout, null);
                layout = share;
                break;
            case NetTestDialog:
                NetTestDialog nettestdialog = (NetTestDialog) lInflater.inflate(R.layout.nettest_dialogl_expand, null);
                layout = nettestdialog;
                break;
        }
        // Null means the value had no matching case, and callers must check for it.
        return layout;
    }

    /**
     * A new value also needs a case in getRelativeLayout, or requests for it return null.
     */
    public static enum RelativeLayoutEnum {
        SelectAreaExpandLayout, SelectOperatorExpandLayout, TaoCanUsedExpandLayout, TaoCanTotalExpandLayout, TrafficSaveExpandTitleLayout, InViteFriendsLayout, UpgradeRequestDatalayout, UpgradeLayout, commendshare, NetTestDialog
    }

}
