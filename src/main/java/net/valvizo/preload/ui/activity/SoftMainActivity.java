/*
 * Shows the software entries linked to one app and lets the user switch each entry between two
 * states. onCreate binds the views and reads the app id from the intent. initData then puts the
 * app's name in the title and loads the app's software into SoftAdapter, which draws each row
 * through a ViewHolder. A row's button flips the entry's status between 1 and 9, saves it through
 * SoftwareManager and redraws the list.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.NoScrollListView;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.SoftwareEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.SoftwareManager;

/**
 * 预加载软件管理页面
 *
 */
public class SoftMainActivity extends Activity {

    @InjectView(R.id.back_btn)
    Button backBtn;

    @InjectView(R.id.title_tv)
    TextView titleTv;

    @InjectView(R.id.software_lv)
    NoScrollListView softListView;

    /**
     * Never null once initData has run, because an empty list replaces a null query result.
     */
    private List<SoftwareEntity> softList = null;
    private SoftwareManager softwareManager = null;
    private SoftAdapter videoAdapter = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String appId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_main);
        ButterKnife.inject(this);
        // The starting intent must carry extras, or getExtras() returns null and this line throws;
        // the "aid" value itself may be absent.
        appId = getIntent().getExtras().getString("aid");
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        softwareManager = SoftwareManager.getInstance();

        // The title is set only when the id is non-empty and an app with that id exists.
        if (!TextUtils.isEmpty(appId)) {
            // 取应用名
            AppManager appManager = AppManager.getInstance();
            AppEntity app = appManager.queryAppById(appId);
            if (app != null) {
                titleTv.setText(app.name);
            }
        }

        // 取应用相关软件列表
        softList = softwareManager.querySoftByAppId(appId);
        if (null == softList) {
            softList = new ArrayList<SoftwareEntity>();
        }

        // The adapter is built once around softList and attached; if one already exists, it is
        // only told to redraw.
        if (null == videoAdapter) {
            videoAdapter = new SoftAdapter(this, softList);
            softListView.setAdapter(videoAdapter);
        } else {
            videoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化事件监听器
     */
    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // Called after finish so the screen closes with the slide-right animations instead
                // of the default transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }



    /**
     * Caches one row's four views; it is stored as the row view's tag so a recycled row is rebound
     * without new lookups.
     */
    public class ViewHolder {
        @InjectView(R.id.soft_icon_iv)
        public ImageView softIconIv;

        @InjectView(R.id.soft_name_tv)
        public TextView softNameTv;

        @InjectView(R.id.soft_desc_tv)
        public TextView softDescTv;

        @InjectView(R.id.soft_add_tv)
        public TextView softAddTv;

        public ViewHolder(View view) {
            try {
                softIconIv = (ImageView) view.findViewById(R.id.soft_icon_iv);
                softNameTv = (TextView) view.findViewById(R.id.soft_name_tv);
                softDescTv = (TextView) view.findViewById(R.id.soft_desc_tv);
                softAddTv = (TextView) view.findViewById(R.id.soft_add_tv);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Works on the same list object the activity holds, so status changes made to its entries show
     * on the next redraw.
     */
    public class SoftAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SoftwareEntity> softList;

        public SoftAdapter(Context context, List<SoftwareEntity> softs) {
            this.softList = softs;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return softList.size();
        }

        @Override
        public SoftwareEntity getItem(int position) {
            SoftwareEntity soft = null;
            // Positions outside 0 to size-1 return null instead of throwing.
            if (position > -1 && position < softList.size()) {
                soft = softList.get(position);
            }
            return soft;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SoftwareEntity soft = softList.get(position);
            ViewHolder holder;

            // With no view to reuse, a row is inflated and given a new holder; otherwise the
            // holder saved in the recycled view's tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_soft_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may still be loading or showing another entry's icon, so the pending
            // load is cancelled and the image cleared before binding.
            imageLoader.cancelDisplayTask(holder.softIconIv);
            holder.softIconIv.setImageDrawable(null);
            if (StringUtils.isNotEmpty(soft.icon)) {
                final String iconUrl = soft.icon;
                // Icon values starting with "http" are downloaded by the image loader; any other
                // non-empty value is passed to ImageUtils.getDrawableByName as a name, and nothing
                // is shown if that returns null.
                if (iconUrl.startsWith("http")) {
                    imageLoader.displayImage(iconUrl, holder.softIconIv, ImageLoaderUtils.normalOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Sets the bitmap again only when the image view's tag is non-null and
                            // equals the URL this row asked for.
                            if ((view.getTag() != null) && view.getTag().equals(iconUrl)) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else {
                    BitmapDrawable appIcon = ImageUtils.getDrawableByName(SoftMainActivity.this, iconUrl);
                    if (appIcon != null) {
                        holder.softIconIv.setImageBitmap(appIcon.getBitmap());
                    }
                }
            }
            holder.softNameTv.setText(soft.name);
            holder.softDescTv.setText(soft.brief);
            // Status 1 shows the del_app background and 9 the add_app one; any other status leaves
            // whatever background the view already had.
            if (soft.status == 1) {
                holder.softAddTv.setBackgroundResource(R.drawable.del_app);
            } else if (soft.status == 9) {
                holder.softAddTv.setBackgroundResource(R.drawable.add_app);
            }

            holder.softAddTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SoftwareManager softwareManager = SoftwareManager.getInstance();
                    // Flips 1 to 9 and 9 to 1. For example, an entry at 1 becomes 9 and its row
                    // redraws with add_app. Other values stay the same but are still saved.
                    if (soft.status == 1) {
                        soft.status = 9;
                    } else if (soft.status == 9) {
                        soft.status = 1;
                    }
                    softwareManager.update(soft);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent can time the visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
