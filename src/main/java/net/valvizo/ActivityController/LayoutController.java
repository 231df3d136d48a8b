/*
 * Shows one popup layout at a time inside a RelativeLayout container. showLayout gets a fresh
 * layout from LayoutFactory and hands it the context, this controller, the container and any
 * caller objects. It then replaces whatever the container held and makes the container visible. An
 * animation stored by AddAnimation is replayed on every later showLayout, and an optional
 * LayoutCallback lets shown layouts report events back through ExeCallback. ClearView empties and
 * hides the container.
 */
package net.valvizo.ActivityController;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import net.valvizo.Activity.BaseLayoutInterface;
import net.valvizo.Activity.R;

public class LayoutController {
	private Context mContext;
	private LayoutFactory layoutfactory;
    private RelativeLayout LayoutContainer;
	private LayoutCallback layoutcallback;
	private Animation currentAnimation;
	
	/**
	 * Sets no container, so the methods that touch LayoutContainer need one of the other
	 * constructors.
	 */
	public LayoutController(Context context)
	{
		mContext = context;
		layoutfactory = new LayoutFactory(context);
	}
	
	public LayoutController(RelativeLayout layout, Context context)
	{
		LayoutContainer = layout;
		mContext = context;
		layoutfactory = new LayoutFactory(context);
	}
	
	public LayoutController(RelativeLayout layout, Context context,LayoutCallback _callback)
	{
		LayoutContainer = layout;
		mContext = context;
		layoutfactory = new LayoutFactory(context);
		layoutcallback = _callback;
	}
	
	public int getChildCount(){
		return LayoutContainer.getChildCount();
	}
	
	
	/**
	 * An enum with no factory case gives null, and then nothing changes. Every layout the factory
	 * does return must implement BaseLayoutInterface for this cast to work.
	 */
	public void showLayout(LayoutFactory.RelativeLayoutEnum layoutName,Object... objects){
		BaseLayoutInterface Rlayout = (BaseLayoutInterface)(layoutfactory.getRelativeLayout(layoutName));
		if(Rlayout != null)
		{
			Rlayout.setVariable(mContext,this,LayoutContainer, objects);
				LayoutContainer.setVisibility(View.VISIBLE);
				LayoutContainer.setBackgroundResource(R.drawable.alertbg);
				// Removing first keeps the container at one child, which removeView relies on when
				// it clears child 0.
				LayoutContainer.removeAllViews();
				((RelativeLayout)Rlayout).layout(0, 0, 300, 300);
				LayoutContainer.addView((RelativeLayout)Rlayout);
				if(currentAnimation != null){
					((RelativeLayout)Rlayout).startAnimation(currentAnimation);
				}
				LayoutContainer.postInvalidate();
				
		}
	}	
	
	public void AddAnimation(Animation animation)
	{
		currentAnimation = animation;
	}
	
	/**
	 * Only attaches a listener, replacing any earlier one on this animation. The caller must start
	 * the animation, and the container is emptied when it ends.
	 */
	public void removeWithAnimation(Animation animation)
	{
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				LayoutContainer.removeAllViews();
			}
		});
	}
	
	/**
	 * Calls clearData on child 0, the view showLayout added, whichever view is passed. The
	 * container must have a child, or the cast fails on null.
	 */
	public void removeView(RelativeLayout view){
		((BaseLayoutInterface)LayoutContainer.getChildAt(0)).clearData();
		LayoutContainer.removeView(view);
	}
	
	
	public void ClearView(){
		LayoutContainer.removeAllViews();
		LayoutContainer.clearAnimation();
		LayoutContainer.setBackgroundDrawable(null);
		LayoutContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing when the controller was built without a callback.
	 */
	public void ExeCallback(Object... objects){
		if(layoutcallback != null){
			layoutcallback.eventCallback(objects);
		}
	}
	
	public interface LayoutCallback{
		public void eventCallback(Object... objects);
	}
	
	
}
