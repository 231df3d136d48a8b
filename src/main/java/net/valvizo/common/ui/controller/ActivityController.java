/*
 * Holds a ViewAnimator and tears down child activities of an ActivityGroup. onDestroy empties and
 * drops the animator, so the controller is not used after it. destroyActivityWorkAround asks the
 * group's LocalActivityManager to destroy an activity, then uses reflection on the manager's
 * private mActivities map and mActivityArray list to remove any record that still has the same id.
 */
package net.valvizo.common.ui.controller;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.widget.ViewAnimator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ActivityController {
    private ViewAnimator viewanimationLayout;

    /**
     * 初始化一个ViewAnimator控件
     *
     * @param _context
     *            上下文环境
     * @param _viewanimation
     *            一个viewAnimator控件
     */
    public ActivityController(Context _context, ViewAnimator _viewanimation) {
        // The context argument is neither stored nor used.
        viewanimationLayout = _viewanimation;
    }

    public void ClearView() {
        viewanimationLayout.removeAllViews();
    }

    public void onDestroy() {
        if (viewanimationLayout != null) {
            viewanimationLayout.removeAllViews();
            viewanimationLayout = null;
        }
    }

    public int getChildCount() {
        return viewanimationLayout.getChildCount();
    }

    @SuppressWarnings("unchecked")
    public boolean destroyActivityWorkAround(String id, Context _context) {
        // The context must be an ActivityGroup, or this cast throws ClassCastException.
        LocalActivityManager mlam = ((ActivityGroup) _context)
                .getLocalActivityManager();
        // Returns false only when there is no manager; every path past here returns true, whether
        // or not a record was found.
        if (mlam != null) {
            mlam.destroyActivity(id, true);
            try {
                Field mActivitiesField = LocalActivityManager.class
                        .getDeclaredField("mActivities");
                if (mActivitiesField != null) {
                    mActivitiesField.setAccessible(true);
                    Map<String, Object> activities = (Map<String, Object>) mActivitiesField
                            .get(mlam);
                    if (activities != null) {
                        activities.remove(id);
                    }
                    Field mActivityArrayField = LocalActivityManager.class
                            .getDeclaredField("mActivityArray");
                    if (mActivityArrayField != null) {
                        mActivityArrayField.setAccessible(true);
                        ArrayList<Object> activityArray = (ArrayList<Object>) mActivityArrayField
                                .get(mlam);
                        if (activityArray != null) {
                            for (Object record : activityArray) {
                                Field activityIdField = record
                                        .getClass()
                                        .getDeclaredField("id");
                                if (activityIdField != null) {
                                    activityIdField.setAccessible(true);
                                    String _id = (String) activityIdField
                                            .get(record);
                                    if (id.equals(_id)) {
                                        // Returning right after the removal keeps the for-each
                                        // iterator from advancing over the changed list, which
                                        // would throw ConcurrentModificationException.
                                        activityArray.remove(record);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Any reflection failure, such as a missing field, lands in the empty catch and still
            // reaches this true.
            return true;
        }
        return false;
    }
}
