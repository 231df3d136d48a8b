/*
 * Shows a wrapping row of toggle-style tag buttons and keeps a list of Tag objects in step with
 * one inflated TagView per tag. Every add path ends in addTag(Tag, boolean), which appends to the
 * list and then builds the view in addTagView, and setTags clears both before adding again. The
 * styling fields and delete mode are read only while a view is built, so their setters affect only
 * tags added after the call. Clicks and check changes on the child views go to the two optional
 * listeners, and each view carries its Tag as its view tag.
 */
package com.veltaZa.UI.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.veltaZa.AppResources;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.common.ui.layout.FlowLayout;
import net.valvizo.user.ui.widget.Tag;

public class TagListView extends FlowLayout implements View.OnClickListener {

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    /**
     * Binds one Tag to its button so the check callback can report which tag changed. The outer
     * listener field is read at callback time, so a listener set after the tags were added still
     * gets events.
     */
    private class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private Tag tag;

        public TagCheckedListener(Tag tag) {
            this.tag = tag;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (tagCheckedListener != null) {
                tagCheckedListener.onTagCheckedChanged(((TagView) buttonView), tag);
            }
        }
    }

    private boolean deleteMode;

    private final List<Tag> tags = new ArrayList<Tag>();

    private OnTagClickListener tagClickListener;

    OnTagCheckedChangedListener tagCheckedListener;

    private int tagViewBackgroundRes;

    private int tagViewTextColorRes;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void addTagView(final Tag tag, boolean checkEnable) {
        // Inflated with no parent, and the cast requires the root of the tag layout to be a
        // TagView.
        TagView tagView = (TagView) View.inflate(getContext(), AppResources.Layout.tag, null);
        tagView.setText(tag.getTitle());
        // Storing the Tag as the view tag is what lets onClick and getViewByTag map a view back to
        // its Tag.
        tagView.setTag(tag);
        // Zero or negative means no custom colour was set, so the default colour is used, and this
        // choice is not stored.
        if (tagViewTextColorRes <= 0) {
            tagView.setTextColor(getResources().getColor(AppResources.Color.tag_txt));
        } else {
            tagView.setTextColor(getResources().getColor(tagViewTextColorRes));
        }
        // Unlike the text colour, the default background is written back into the field, so it
        // stays in use for later tags until setTagViewBackgroundRes changes it.
        if (tagViewBackgroundRes <= 0) {
            tagViewBackgroundRes = AppResources.Drawable2.tag_bg;
            tagView.setBackgroundResource(tagViewBackgroundRes);
        } else {
            tagView.setBackgroundResource(tagViewBackgroundRes);
        }

        // Order matters here: the checked state is applied before checkEnable, so a checked tag
        // added with checkEnable false ends up unchecked, because setCheckEnable(false) clears it.
        tagView.setChecked(tag.isChecked());
        tagView.setCheckEnable(checkEnable);

        if (deleteMode) {
            // Converts 5 dp to pixels for the current display, for example 10 px at density 2.0.
            // Only the right padding changes, to make room beside the close icon.
            int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getContext().getResources().getDisplayMetrics());
            tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), paddingRight,
                    tagView.getPaddingBottom());
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.Drawable2.forum_tag_close, 0);
        }
        // Per-tag resources are applied last, so a tag's own background beats the list-wide one,
        // and its own left or right drawable replaces the delete-mode close icon.
        if (tag.getBackgroundResId() > 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
                    tag.getRightDrawableResId(), 0);
        }
        tagView.setOnClickListener(this);
        tagView.setOnCheckedChangeListener(new TagCheckedListener(tag));
        addView(tagView);
    }

    public void addTag(int id, String title) {
        addTag(id, title, false);
    }

    public void addTag(int id, String title, boolean checkEnable) {
        // The int id becomes the Tag's string id, so 7 becomes "7".
        Tag tag = new Tag(String.valueOf(id), title);
        addTag(tag, checkEnable);
    }

    public void addTag(Tag tag) {
        addTag(tag, false);
    }

    public void addTag(final Tag tag, boolean checkEnable) {
        tags.add(tag);
        addTagView(tag, checkEnable);
    }

    public void addTags(List<Tag> tags) {
        addTags(tags, false);
    }

    public void addTags(List<Tag> tags, boolean checkEnable) {
        for (int i = 0; i < tags.size(); i++) {
            addTag((tags.get(i)), checkEnable);
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Tag> getTags() {
        return tags;
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        // Only TagView children are reported, and the Tag is recovered from the view tag set in
        // addTagView.
        if (v instanceof TagView) {
            Tag tag = ((Tag) v.getTag());
            if (tagClickListener != null) {
                tagClickListener.onTagClick(((TagView) v), tag);
            }
        }
    }

    /**
     * Both the list and the view lookup match the tag by equals, and each removes only the first
     * match.
     */
    public void removeTag(Tag tag) {
        tags.remove(tag);
        removeView(getViewByTag(tag));
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener l) {
        tagCheckedListener = l;
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        tagClickListener = l;
    }

    public void setTagViewBackgroundRes(int tagViewBackgroundRes) {
        this.tagViewBackgroundRes = tagViewBackgroundRes;
    }

    public void setTagViewTextColorRes(int tagViewTextColorRes) {
        this.tagViewTextColorRes = tagViewTextColorRes;
    }

    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

    public void setTags(List<? extends Tag> tags, boolean checkEnable) {
        // Views are removed before the list is cleared and refilled, so the view order follows the
        // new list.
        removeAllViews();
        this.tags.clear();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), checkEnable);
        }
    }

    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

}
