/*
 * An EditText subclass that only forwards each of the three standard view constructors to its
 * parent and adds no behavior.
 */
package net.valvizo.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ShowResEdit extends EditText {

	public ShowResEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowResEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowResEdit(Context context) {
		super(context);
	}

}
