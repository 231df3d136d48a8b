/*
 * Plain LinearLayout subclass whose type lets AppListView recognise and cast its item views.
 */
package net.valvizo.user.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppView extends LinearLayout {

	public AppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppView(Context context) {
		super(context);
	}
}
