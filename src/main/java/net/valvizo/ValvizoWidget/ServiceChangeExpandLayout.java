/*
 * A confirmation overlay with cancel and sure buttons. Cancel and the back key only clear the
 * overlay. Sure clears it, then clears the data of the host's current plugin if there is one, and
 * finally calls back(false, true) on the host. setVariable must supply the controller before any
 * button or key is used.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;

public class ServiceChangeExpandLayout extends RelativeLayout implements ActivityPlugin {
	/**
	 * 业务变更确认弹窗
	 */
	
	private boolean firstLayout = true;
	private Context context;
	private Button cancelButton;
	private Button sureButton;
	ActivityControllerHost controller;
	public ServiceChangeExpandLayout(Context context) {
		super(context);
		this.context = context;
	}
	public ServiceChangeExpandLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		// The lookup and wiring run only on the first layout pass, so later relayouts do not
		// register the listeners again.
		if(firstLayout){
			firstLayout = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			
			cancelButton = (Button)findViewById(R.id.btn_cancle);
			sureButton = (Button) findViewById(R.id.btn_sure);
			
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					controller.ClearView();
				}
			});
			
			sureButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The overlay is cleared first, and only then is the current plugin asked for
					// and cleared, before the host navigates back.
					controller.ClearView();
				    // The host is the controller this overlay was shown by (a Context is never one).
				    ActivityControllerHost mactivityControllerHost = controller;
		        	// With no current plugin, the clear step is skipped and only back runs.
		        	if(mactivityControllerHost.getCurrentPlugin() != null)
		        		   (mactivityControllerHost.getCurrentPlugin()).clearData();
		        	mactivityControllerHost.back(false,true);
				}
			});
			
		}
	}
	@Override
	public void setVariable(Context context,ActivityControllerHost controller,RelativeLayout container_parent,Object... object) {
		this.controller = controller;
	}
	@Override
	public void clearData() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Back clears the overlay, and returning true for every key keeps all key events from
		// going any further.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			controller.ClearView();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Returning true takes every touch, so nothing beneath the dialog reacts while it is
		// shown.
		return true;
	}
}
