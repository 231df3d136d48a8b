/*
 * A list overlay that lets the user pick an area name loaded from the app database. On the first
 * layout pass it fetches queryAreaList, shows the names through SelectListAdapter, and on a tap
 * hands the chosen name to the host's setProvinceInfo before clearing the overlay. Cancel and the
 * back key only clear it. setVariable must supply the controller before any tap or key, since
 * every handler uses it.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.Activity.UserInfoTabhost;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.adapter.SelectListAdapter;
import net.valvizo.app.MainApplication;

public class SelectAreaExpandLayout extends RelativeLayout implements ActivityPlugin {
	private boolean firstLayout = true;
	private Context context;
	private ListView listView;
	private Button cancelButton;
	/**
	 * Replaced by the query result on the first layout pass; this empty list stands only until
	 * then.
	 */
	List<String> areaList = new ArrayList<String>();
	ActivityControllerHost controller;
	String selectedArea;
	public SelectAreaExpandLayout(Context context) {
		super(context);
		this.context = context;
	}
	public SelectAreaExpandLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		if(firstLayout){
			firstLayout = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			
			listView = (ListView) findViewById(R.id.selectlist);
			cancelButton = (Button)findViewById(R.id.btn_operator_cancle);
			// The adapter and the click handler read this same list, so a tapped position maps
			// straight to the name shown there.
			areaList = MainApplication.database.queryAreaList();
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.ClearView();
				}
			});
			
			//展示数据
			SelectListAdapter adapter = new SelectListAdapter(areaList, context);
			listView.setAdapter(adapter);
			// The tapped position indexes areaList: with ["A", "B"], a tap on the second row sends
			// "B".
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					((UserInfoTabhost)controller).setProvinceInfo(areaList.get(arg2));
					controller.ClearView();
				}
			});
			
			
		}
	}
	@Override
	public void setVariable(Context context,ActivityControllerHost controller,RelativeLayout container_parent,Object... object) {
		this.controller = controller;
		this.selectedArea = (String) object[0];
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Back clears the overlay, and returning true for every key keeps all key events, back or
		// not, from going any further.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			controller.ClearView();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Returning false leaves touches on this layout itself unhandled here.
		return false;
	}
	@Override
	public void clearData() {

	}
}
