/*
 * Shows only the title of a NewsEntity: the constructor injects the title view from itemView and
 * setContent copies model.title into it, so model must be non-null.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.NewsEntity;

public class NewsItemViewHolder {

    @InjectView(R.id.news_title_tv)
    public TextView newsTitleTv;

    public NewsItemViewHolder(Context context, View itemView,
                              NewsEntity model, ImageLoader imageLoader) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader);
    }

    private void setContent(Context context, NewsEntity model,
                            ImageLoader imageLoader) {

        newsTitleTv.setText(model.title);

    }
}
