/*
 * A toggle button used as a tag chip whose checking can be switched off. While checkEnabled is
 * false, every setChecked call is ignored and the button stays unchecked, including the call that
 * a click triggers.
 */
package com.veltaZa.UI.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.veltaZa.AppResources;

public class TagView extends ToggleButton {

    private boolean checkEnabled = true;

    public TagView(Context context) {
        super(context);
        initView();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Null on and off texts stop ToggleButton from replacing the label on each toggle, so the text
     * given by setText stays shown.
     */
    private void initView() {
        setTextOn(null);
        setTextOff(null);
        setText("");
        setBackgroundResource(AppResources.Drawable2.tag_bg);
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnabled = checkEnable;
        if (!this.checkEnabled) {
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkEnabled) {
            super.setChecked(checked);
        }
    }

}
