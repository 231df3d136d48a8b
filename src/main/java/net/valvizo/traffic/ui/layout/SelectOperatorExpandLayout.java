/*
 * Carrier-picking panel shown through a LayoutController. On its first layout it loads carrier
 * names from DictDatabase into a list and wires the cancel button. Selecting a name looks up its
 * two-part code and saves both parts and the name to shared preferences, blanking the stored SMS
 * text and number. It then reports the choice to the controller with tag "2" and closes.
 * setVariable must run before any user input, because clicks and the back key all go through the
 * controller it supplies.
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
 * 选择运营商页面
 */
public class SelectOperatorExpandLayout extends RelativeLayout implements BaseLayoutInterface {
	private Context mContext = null;
	private ListView listview;
	RelativeLayout layout_title;
	private LayoutController layoutcontroller;
	private String valuesStr;
	private Button btnCancle;

	//是否需要初始化方法标识  false:不需要   true:需要
	private boolean isNeedInit=true;
	public SelectOperatorExpandLayout(Context context)
	{
		super(context);
		mContext = context;
	}

	private List<String> operatorList = new ArrayList<String>();

	public SelectOperatorExpandLayout(Context context, AttributeSet attrs)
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
			// The carrier names from the dictionary replace the initial empty list; the click
			// guard and the adapter both depend on this result.
			operatorList = DictDatabase.getInstance().queryCtpList();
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
					// With no carriers loaded, a click does nothing and the panel stays open.
					if (operatorList == null || operatorList.size() <= 0)
					{
						return;
					}
					ListView listview = (ListView)parent;
					String values = (String)listview.getItemAtPosition(position);
					if (StringUtils.isNotEmpty(values))
					{
						String[] operatorCode = DictDatabase.getInstance().queryCtpCode(values);
						// Preferences are written only when the lookup returns exactly two parts:
						// index 0 goes to trafficCarrierCode and index 1 to trafficCarrierCtp. Any
						// other result skips the write but still fires the callback and closes.
						if (operatorCode != null && operatorCode.length == 2)
						{
							PreferencesUtils pUtils = PreferencesUtils.getInstance();
							SharedPreferences.Editor editor = pUtils.getSharedPreferences().edit();
							editor.putString("trafficCarrierCode", operatorCode[0]);
							editor.putString("trafficCarrierCtp", operatorCode[1]);
							editor.putString("trafficCarrierSmsTxt","");
							editor.putString("trafficCarrierSmsNum","");
							// The displayed carrier name is stored too, alongside its codes, in
							// the same commit.
							editor.putString("operator_name",values);
							// commit() is synchronous, so the new carrier values are already saved
							// when the controller callback runs.
							editor.commit();
						}

						if (StringUtils.isNotEmpty(values))
						{
							// Tag "2" identifies a carrier result; the area panel uses "1" for the
							// same controller call.
							layoutcontroller.exeCallback("2", values);
						}
						else
						{
							layoutcontroller.exeCallback("2", valuesStr);
						}
						layoutcontroller.clearView();
					}
				}
			});
		}
	}

	@Override
	public void setVariable(Context _context,
							LayoutController _layoutcontroller, RelativeLayout layout,
							Object... objects)
	{
		layoutcontroller = _layoutcontroller;
		// The first extra argument must be a String or null because of the cast; passing none
		// throws.
		valuesStr = (String)objects[0];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the panel, and returning true for every key code keeps all keys from
		// propagating.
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
