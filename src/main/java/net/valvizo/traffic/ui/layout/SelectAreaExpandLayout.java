/*
 * Area-picking panel shown through a LayoutController. On its first layout it finds its child
 * views, loads area names from DictDatabase into a list, and wires the cancel button. Picking an
 * area looks up its code and stores it in shared preferences, blanking the stored SMS text and
 * number. The panel then reports the choice to the controller with tag "1" and closes itself.
 * setVariable must supply the controller before any click or back key, because every exit path
 * calls it.
 */
package net.valvizo.traffic.ui.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.db.DictDatabase;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.traffic.ui.adapter.OperatorAdapter;

/**
 * 选择地区页面
 */
public class SelectAreaExpandLayout extends RelativeLayout implements BaseLayoutInterface {
	private Context mContext = null;
	private ListView listview;
	RelativeLayout layout_title;
	private LayoutController layoutcontroller;
	private String valuesStr;
	private Button btnCancle;

	//是否需要初始化方法标识  false:不需要   true:需要
	private boolean isNeedInit=true;
	public SelectAreaExpandLayout(Context context)
	{
		super(context);
		mContext = context;
	}

	private List<String> operatorList = new ArrayList<String>();

	public SelectAreaExpandLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isNeedInit)
		{
			isNeedInit = false;
			new ActivityController(mContext, null);
			listview = (ListView) findViewById(R.id.selectlist);
			btnCancle = (Button) findViewById(R.id.btn_operator_cancle);
			// Replaces the empty initial list with the area names from the dictionary database;
			// the click handler reads this field, not the adapter.
			operatorList = DictDatabase.getInstance().queryAreaList();
			btnCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();
				}
			});


			OperatorAdapter adapter = new OperatorAdapter(operatorList, mContext);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (operatorList == null || operatorList.size() <= 0)
					{
						return;
					}
					ListView listview = (ListView)parent;
					String values = (String)listview.getItemAtPosition(position);
					if (StringUtils.isNotEmpty(values))
					{
						// A name without a matching code still closes the panel and fires the
						// callback; only the preference write is skipped.
						String locationCode = DictDatabase.getInstance().queryAreaCode(values);
						if (StringUtils.isNotEmpty(locationCode))
						{
							SharedPreferences.Editor editor = PreferencesUtils.getInstance().getSharedPreferences().edit();
							editor.putString("trafficCarrierArea", locationCode);
							// The SMS text and number are reset to empty strings in the same
							// commit as the new area code.
							editor.putString("trafficCarrierSmsTxt","");
							editor.putString("trafficCarrierSmsNum","");
							// commit() writes synchronously on the UI thread, so the preferences
							// are updated before the callback below runs.
							editor.commit();
						}

						if (StringUtils.isNotEmpty(values))
						{
							// Tag "1" marks an area result for the controller; the operator panel
							// sends "2".
							layoutcontroller.exeCallback("1", values);
						}
						else
						{
							layoutcontroller.exeCallback("1", valuesStr);
						}
						layoutcontroller.clearView();
					}
				}
			});
		}
	}

	/**
	 * objects[0] is cast to String, so callers must pass at least one argument and it must be a
	 * String or null.
	 */
	@Override
	public void setVariable(Context _context,
							LayoutController _layoutcontroller, RelativeLayout layout,
							Object... objects)
	{
		layoutcontroller = _layoutcontroller;
		valuesStr = (String)objects[0];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the panel; returning true for every key code means no key reaches views
		// behind it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			layoutcontroller.clearView();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void clearData()
	{

	}
}
