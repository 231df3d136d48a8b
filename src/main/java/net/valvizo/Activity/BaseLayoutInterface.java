/*
 * Contract for layouts: clearData resets them, and setVariable supplies their context, controller,
 * top bar and extra arguments.
 */
package net.valvizo.Activity;

import android.content.Context;
import android.widget.RelativeLayout;

import net.valvizo.ActivityController.LayoutController;

public interface BaseLayoutInterface {

	void clearData();
	
	void setVariable(Context activity,LayoutController layoutController,RelativeLayout topBar,Object... objects);
	
}
