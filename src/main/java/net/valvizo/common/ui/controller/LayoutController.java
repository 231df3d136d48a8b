/*
 * Shows one layout at a time inside a RelativeLayout container. The show methods get a view for an
 * enum name from the factory and pass it data through setVariable. They then replace the
 * container's contents, make the container visible and start any stored animation. clearView
 * empties, unstyles and hides the container. Views report events through exeCallback to the
 * optional LayoutCallback.
 */
package net.valvizo.common.ui.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.LayoutFactory;

/**
 * 顶层view布局控制器
 * 
 */
public class LayoutController {
    /**
     * Holds at most one shown view; only the two- and three-argument constructors set it.
     */
    private RelativeLayout LayoutContainer;
    private LayoutFactory layoutfactory;
    private Context mContext;
    /**
     * Set by AddAnimation and started on every view shown afterwards; null means no animation.
     */
    private Animation currentAnimation;
    private LayoutCallback layoutcallback;

    public LayoutController(Context context) {
        mContext = context;
        layoutfactory = new LayoutFactory(context);

    }

    public LayoutController(RelativeLayout layout, Context context) {
        LayoutContainer = layout;
        mContext = context;
        layoutfactory = new LayoutFactory(context);

    }

    public LayoutController(RelativeLayout layout, Context context,
            LayoutCallback _callback) {
        LayoutContainer = layout;
        mContext = context;
        layoutfactory = new LayoutFactory(context);
        layoutcallback = _callback;

    }

    public int getChildCount() {
        return LayoutContainer.getChildCount();
    }

    public void showLayout(LayoutFactory.RelativeLayoutEnum layoutName,
            Object... objects) {

        // The result must implement BaseLayoutInterface and be a RelativeLayout; a null result
        // makes the call do nothing.
        BaseLayoutInterface Rlayout = (BaseLayoutInterface) layoutfactory
                .getRelativeLayout(layoutName);
        if (Rlayout != null) {
            Rlayout.setVariable(mContext, this, LayoutContainer, objects);

            LayoutContainer.setVisibility(View.VISIBLE);

            LayoutContainer.setBackgroundResource(R.drawable.alertbg);
            // Clearing first keeps a single child, so removeView's getChildAt(0) finds the current
            // view; the 300 by 300 layout gives it bounds before the next layout pass.
            LayoutContainer.removeAllViews();
            ((RelativeLayout) Rlayout).layout(0, 0, 300, 300);
            LayoutContainer.addView((RelativeLayout) Rlayout);
            if (currentAnimation != null) {
                ((RelativeLayout) Rlayout).startAnimation(currentAnimation);
            }
            LayoutContainer.postInvalidate();
        }
    }
    
    /**
     * 
     * @param layoutName
     * @param objects
     * @param isShowBg 是否显示蒙层
     */
    public void showLayoutc(LayoutFactory.RelativeLayoutEnum layoutName,boolean isShowBg,
            Object... objects) {

        BaseLayoutInterface Rlayout = (BaseLayoutInterface) layoutfactory
                .getRelativeLayout(layoutName);
        if (Rlayout != null) {
            Rlayout.setVariable(mContext, this, LayoutContainer, objects);

            LayoutContainer.setVisibility(View.VISIBLE);
            // With false, the container keeps its current background, which is none after
            // clearView.
            if(isShowBg){
                LayoutContainer.setBackgroundColor(mContext.getResources().getColor(R.color.layout_controller_bg));
            }
            LayoutContainer.removeAllViews();
            ((RelativeLayout) Rlayout).layout(0, 0, 300, 300);
            LayoutContainer.addView((RelativeLayout) Rlayout);
            if (currentAnimation != null) {
                ((RelativeLayout) Rlayout).startAnimation(currentAnimation);
            }
            LayoutContainer.postInvalidate();
        }
    }

    public void AddAnimation(Animation animation) {
        currentAnimation = animation;
    }

    /**
     * Only installs a listener; the container is emptied when this animation ends, and the caller
     * still has to start it.
     */
    public void removeWithAnimation(Animation animation) {
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LayoutContainer.removeAllViews();
            }
        });
    }

    /**
     * clearData goes to the first child, not to the argument, and that child must implement
     * BaseLayoutInterface; with an empty container this throws NullPointerException.
     */
    public void removeView(RelativeLayout layout) {
        ((BaseLayoutInterface) LayoutContainer.getChildAt(0)).clearData();
        LayoutContainer.removeView(layout);
    }

    public void clearView() {
        LayoutContainer.removeAllViews();
        LayoutContainer.clearAnimation();
        LayoutContainer.setBackgroundDrawable(null);
        LayoutContainer.setVisibility(View.GONE);
    }

    /** Old-generation name of clearView. */
    public void ClearView() {
        clearView();
    }

    public interface LayoutCallback {
        public void eventCallback(Object... objects);
    }

    public void exeCallback(Object... objects) {
        // Without a callback, events are dropped silently.
        if (layoutcallback != null) {
            layoutcallback.eventCallback(objects);

        }
    }

    /** Old-generation name of exeCallback. */
    public void ExeCallback(Object... objects) {
        exeCallback(objects);
    }
}
