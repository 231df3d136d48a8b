/*
 * Lets the user pick interest tags and saves the choice through UserTagManager. init copies every
 * stored tag into the TagListView and seeds selTagMap with those already selected. Tag taps keep
 * the map in step with the views, and save() persists the map; when the screen was opened with
 * isFirst, it also updates the user's apps and opens MainActivity.
 */
package net.valvizo.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.MainActivity;
import net.valvizo.preload.db.entity.UserTagEntity;
import net.valvizo.preload.db.manager.UserTagManager;
import net.valvizo.user.ui.widget.Tag;
import com.veltaZa.UI.view.tagview.TagListView;
import com.veltaZa.UI.view.tagview.TagView;

public class UserTagActivity extends Activity {
    @InjectView(R.id.tag_listview)
    TagListView tagListView;
    @InjectView(R.id.tag_save_tv)
    TextView saveTv;

    /**
     * Maps tag id to tag title for every tag currently checked; save() refuses to proceed while it
     * is empty.
     */
    private Map<String, String> selTagMap = new HashMap<String, String>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tag);
        ButterKnife.inject(this);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        List<Tag> mTags = new ArrayList<Tag>();
        UserTagManager utm = UserTagManager.getInstance();

        List<UserTagEntity> userTagList = utm.queryAllTag();
        // With a null list no tags are shown and no click listener is set, so save() can only show
        // the empty-selection toast unless the map was filled some other way.
        if (userTagList != null) {
            for (int i = 0; i < userTagList.size(); i++) {
                UserTagEntity entity = userTagList.get(i);
                Tag tag = new Tag();
                tag.setId(entity.tagId);
                tag.setChecked(entity.isSelect());
                tag.setTitle(entity.tagName);
                mTags.add(tag);
                if (entity.isSelect()) {
                    selTagMap.put(entity.tagId, entity.tagName);
                }
            }

            tagListView.setTags(mTags, true);

            tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override public void onTagClick(TagView tagView, Tag tag) {
                    // Mirrors the view's checked state into the map: a checked tag is added by id,
                    // an unchecked one is removed.
                    if (tagView.isChecked()) {
                        selTagMap.put(tag.getId(), tag.getTitle());
                        tagView.setChecked(true);
                    } else {
                        selTagMap.remove(tag.getId());
                        tagView.setChecked(false);
                    }
                }
            });
        }
    }

    @OnClick(R.id.tag_save_tv)
    public void save() {
        if (selTagMap == null || selTagMap.isEmpty()) {
            Toast.makeText(this, getString(R.string.user_tag_toast), Toast.LENGTH_SHORT).show();
            return;
        }else {
            UserTagManager userTagManager = UserTagManager.getInstance();
            userTagManager.updateUserTag(selTagMap);

            // isFirst defaults to false, so without the extra the screen just closes after the
            // tags are saved.
            boolean isFirst = getIntent().getBooleanExtra("isFirst", false);
            if (isFirst) {
                // Only the first-run path also passes the tags to updateUserApp and replaces this
                // screen with MainActivity using the left-slide transition.
                userTagManager.updateUserApp(selTagMap);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                finish();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
