/*
 * List view that stops intercepting touches landing inside an attached horizontal scroll view, so
 * that view receives its own gestures, while touches elsewhere get the list's normal interception;
 * the scroll view is set through setListView and is optional.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import net.valvizo.traffic.ui.widget.FlashHorizontalScrollView;

public class FlashSavingListView extends ListView {
    private FlashHorizontalScrollView scrollView;

    public FlashSavingListView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    public FlashSavingListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public FlashSavingListView(Context context) {
    	super(context);

    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {     
        // Returning false lets the event reach the child; with no scroll view attached,
        // interception is the ListView default.
        if (scrollView != null) {     
            if (this.isTouchInside(scrollView, ev)) {     
                return false;     
            }     
        }     
          
        return super.onInterceptTouchEvent(ev);     
    }     
  
    private boolean isTouchInside(View v, MotionEvent ev) {     
        int[] location= {0,0};     
        float evrawX = ev.getRawX();
        float evrawY = ev.getRawY();
        v.getLocationOnScreen(location);     
        int left = location[0];
        int right = left + v.getWidth();
        int top = location[1];
        int bottom = top + v.getHeight();

        // Compares raw screen coordinates with the view's on-screen bounds; the comparisons are
        // strict, so a touch exactly on an edge counts as outside.
        if (left < evrawX && evrawX < right && top < evrawY && evrawY < bottom) {     
            return true;     
        } else {     
            return false;     
        }     
    }     

	
    public FlashHorizontalScrollView getListView() {
    	return scrollView;
    }

    public void setListView(FlashHorizontalScrollView view) {
    	this.scrollView = view;
    }   	
}
