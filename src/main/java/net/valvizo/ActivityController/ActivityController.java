/*
 * Keeps a back stack of activity screens as child views of one ViewAnimator. Each push asks
 * ActivityFactory to start an activity in the host ActivityGroup and appends that activity's decor
 * view. Each pop slides back to the view beneath, notifies that view's activity, then destroys the
 * top activity and drops its view. Children are found again through their tags, which
 * ActivityFactory sets to the enum name plus a random int; the group's LocalActivityManager knows
 * each activity by that same string. The Context must be that ActivityGroup, since the lookups
 * cast it, and onDestroy must come last because it nulls both fields.
 */
package net.valvizo.ActivityController;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.R;

public class ActivityController {
	private ViewAnimator viewanimationLayout;
	private Context context;
	
	public ActivityController(Context _context,ViewAnimator _viewanimation){
		context = _context;
		viewanimationLayout= _viewanimation;
	}	
	/**
	 * Works like the two-argument overload, except the left-push animations are set only when the
	 * flag is true. With false, the animator keeps whatever in and out animations were last set on
	 * it, for example the right-push ones left by LoadPreviousAcitvity.
	 */
	public void LoadNextAcitivity(ActivityFactory.ActivityViewEnum _activityviewenum,Bundle _bundle,boolean _IsAnimationType){
		// The controller passes itself, so a started activity receives it through
		// setActivityController. A null view, returned when the group starts no window, leaves the
		// stack unchanged.
		View ActivityView = ActivityFactory.getActivtyView(context, _activityviewenum, this,_bundle);
		if(ActivityView != null){
			if(_IsAnimationType){
				//true: push_left_in and push_left_out
				viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
				viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out)); 
			}
			
			viewanimationLayout.addView(ActivityView);
			// showNext moves one position past the displayed child, so the new view is shown only
			// when the displayed child was the last one before the add.
			viewanimationLayout.showNext();
		}
	}
	
	/**
	 * Only the views go; the activities started for them stay registered in the group's
	 * LocalActivityManager.
	 */
	public void ClearView(){
		viewanimationLayout.removeAllViews();
	}
	
	/**
	 * After this the controller cannot be reused, since every other method dereferences the nulled
	 * fields.
	 */
	public void onDestroy(){
		if(viewanimationLayout != null){
			viewanimationLayout.removeAllViews();
			viewanimationLayout = null;
		}
		context = null;
	}
	
	public void LoadNextAcitivity(ActivityFactory.ActivityViewEnum _activityviewenum,Bundle _bundle){
		View ActivityView = ActivityFactory.getActivtyView(context, _activityviewenum, this,_bundle);
		if(ActivityView != null){
			viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out)); 
			viewanimationLayout.addView(ActivityView);
			viewanimationLayout.showNext();
		}
	}
	
	/**
	 * _animationin and _animationout are animation resource ids, passed straight to
	 * AnimationUtils.loadAnimation.
	 */
	public void LoadNextAcitivity(ActivityFactory.ActivityViewEnum _activityviewenum,Bundle _bundle,int _animationin,int _animationout){
		View ActivityView = ActivityFactory.getActivtyView(context, _activityviewenum, this,_bundle);
		if(ActivityView != null){
			viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, _animationin));
			viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, _animationout)); 
			viewanimationLayout.addView(ActivityView);
			viewanimationLayout.showNext();
		}
	}
	
	/**
	 * Tags are matched whole. For TrafficSaving, the tag "TrafficSaving-42" counts but
	 * "TrafficSavingInfo7" does not, because "Info" is neither the optional minus nor digits.
	 */
	public boolean IsContent(ActivityFactory.ActivityViewEnum _activityviewenum){
		boolean isInclude = false;
		// Every child must carry a tag, since getTag() is dereferenced. The tag is the enum name
		// plus ActivityFactory's random int.
		for(int i=0;i<viewanimationLayout.getChildCount();i++)
		{
			if(((String)viewanimationLayout.getChildAt(i).getTag()).matches(_activityviewenum + "-?\\d+")){
				isInclude = true;
				break;
			}
		}
		return isInclude;
	}
	
	/**
	 * Jumps back to the first child, searching from index 0, whose tag belongs to the given enum,
	 * using the right-push animations. Views above it stay attached. If no child matches, only the
	 * animations change.
	 */
	public void setDisplayedChildByTag(ActivityFactory.ActivityViewEnum _activityviewenum,boolean isExeAferShow){
		 viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
	     viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out)); 
		
		int index=0;
		// The loop stops at the first match. For example, with tags mainActivity5, setting-3 and
		// setting9 and the enum setting, index ends at 1.
		while ((index<viewanimationLayout.getChildCount()) && (!((String)viewanimationLayout.getChildAt(index).getTag()).matches(_activityviewenum + "-?\\d+")))
			index++;
		// An index equal to the child count means the loop ran off the end without a match.
		if (index!=viewanimationLayout.getChildCount())
		{
			viewanimationLayout.setDisplayedChild(index);
			if(isExeAferShow){
				 // The activity is looked up with the view's tag as its id and must implement
				 // BaseActivityInterface.
				 Activity mainActivity = ((ActivityGroup)context).getLocalActivityManager().getActivity((String)viewanimationLayout.getChildAt(index).getTag());
				 if(mainActivity != null){
					 ((BaseActivityInterface)mainActivity).exeAfterViewShow();
				 }
			}
			
		}
		
	}
	
	
	/**
	 * Does the same search and callback as the other overload, but with caller-given animation
	 * resource ids.
	 */
	public void setDisplayedChildByTag(ActivityFactory.ActivityViewEnum _activityviewenum,int aniIn,int aniOut,boolean isExeAferShow){
		 viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, aniIn));
	     viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, aniOut)); 
		
		int index=0;
		while ((index<viewanimationLayout.getChildCount()) && (!((String)viewanimationLayout.getChildAt(index).getTag()).matches(_activityviewenum + "-?\\d+")))
			index++;
		if (index!=viewanimationLayout.getChildCount())
		{
			viewanimationLayout.setDisplayedChild(index);
			if(isExeAferShow){
				 Activity mainActivity = ((ActivityGroup)context).getLocalActivityManager().getActivity((String)viewanimationLayout.getChildAt(index).getTag());
				 if(mainActivity != null){
					 ((BaseActivityInterface)mainActivity).exeAfterViewShow();
				 }
			}
			
		}
		
	}
	
	public int getChildCount()
	{
		return viewanimationLayout.getChildCount();
	}
	
	/**
	 * Pops the top view. It assumes the last child is the displayed one, since showPrevious steps
	 * back from the displayed child while the removal below always takes the last child.
	 */
	public void LoadPreviousAcitvity(){
		viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
	    viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out)); 
		// Switching before removal keeps the view being left attached while the animator moves to
		// the one beneath it.
		viewanimationLayout.showPrevious();
		
		// True when at least two children exist. With three, child 1 is revealed and its activity
		// gets exeAfterViewShow, then child 2 is destroyed and removed. With one child, nothing is
		// notified and the only view is removed.
		if((viewanimationLayout.getChildCount()-2) > -1){
			 String ExecuteTag = (String)viewanimationLayout.getChildAt(viewanimationLayout.getChildCount()-2).getTag();
			 Activity mainActivity = ((ActivityGroup)context).getLocalActivityManager().getActivity(ExecuteTag);
			 if(mainActivity != null){
				 ((BaseActivityInterface)mainActivity).exeAfterViewShow();
			 }
		}
		// At least one child must exist, since the last child's tag is read unconditionally.
		// Passing true to destroyActivity finishes the activity registered under that tag.
		String tag =  (String)viewanimationLayout.getChildAt(viewanimationLayout.getChildCount()-1).getTag();
		((ActivityGroup)context).getLocalActivityManager().destroyActivity(tag, true);
		// Removing the last index leaves the displayed index, which was the count minus two before
		// removal, pointing at the revealed view.
		viewanimationLayout.removeViewAt(viewanimationLayout.getChildCount()-1);
	}
	
	/**
	 * Performs the same pop as the no-argument overload, with caller-given animation resource ids.
	 */
	public void LoadPreviousAcitvity(int _animationin,int _animationout){
		viewanimationLayout.setInAnimation(AnimationUtils.loadAnimation(context, _animationin));
	    viewanimationLayout.setOutAnimation(AnimationUtils.loadAnimation(context, _animationout)); 
		viewanimationLayout.showPrevious();
		
		if((viewanimationLayout.getChildCount()-2) > -1){
			 String ExecuteTag = (String)viewanimationLayout.getChildAt(viewanimationLayout.getChildCount()-2).getTag();
			 Activity mainActivity = ((ActivityGroup)context).getLocalActivityManager().getActivity(ExecuteTag);
			 if(mainActivity != null){
				 ((BaseActivityInterface)mainActivity).exeAfterViewShow();
			 }
		}
		String tag =  (String)viewanimationLayout.getChildAt(viewanimationLayout.getChildCount()-1).getTag();
		((ActivityGroup)context).getLocalActivityManager().destroyActivity(tag, true);
		viewanimationLayout.removeViewAt(viewanimationLayout.getChildCount()-1);
	}

}
