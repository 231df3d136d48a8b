/*
 * Contract for views that LayoutController shows; it calls clearData before removing them.
 */
package net.valvizo.common.ui.controller;

import android.content.Context;
import android.widget.RelativeLayout;

public interface BaseLayoutInterface {
    
    public void setVariable(
            Context _context, LayoutController _controller, RelativeLayout _layoutcontainer, Object... objects);
    
    public void clearData();
}
