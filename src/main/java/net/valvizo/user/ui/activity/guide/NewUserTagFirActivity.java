/*
 * First guide screen: shows the tags the manager returns for pid "0" in a grid and lets the user
 * toggle each one. Every toggle is written back through UserTagManager at once. The shared field
 * count tracks how many entries are selected, and it decides how the next button looks and whether
 * it works. Once at least one tag is selected, the next button opens NewUserTagSecActivity and
 * finishes this screen.
 */
package net.valvizo.user.ui.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.UserTagEntity;
import net.valvizo.preload.db.manager.UserTagManager;

public class NewUserTagFirActivity extends Activity {
	@InjectView(R.id.guide_first_btn)
	Button firstBtn;
	@InjectView(R.id.guideone_gv)
	GridView guideOne;
	private List<UserTagEntity> tagOneList;
	private FirIconAdapter adapter;
	private UserTagManager userTagManager;
	/**
	 * Number of entries in tagOneList with selected == 1; initData sets it and every grid click
	 * adjusts it, so the button state never needs a rescan.
	 */
	private int count;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_one);
		// Must run before initData, which styles firstBtn and sets the grid adapter; both fields
		// are null until injection.
		ButterKnife.inject(this);
		initData();
		setListener();
	}

	private void setListener() {
		guideOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the entry's flag and moves count with it; for example, an unselected tag
				// with count 2 becomes selected with count 3.
				if (tagOneList.get(position).selected == 1) {
					tagOneList.get(position).selected = 0;
					count--;
				} else {
					tagOneList.get(position).selected = 1;
					count++;
				}
				// An active drawable and white text when anything is selected, otherwise the
				// disabled drawable and gray text, matching the state set in initData.
				firstBtn.setBackgroundResource(count > 0 ? R.drawable.guide_button : R.drawable.guide_button_false);
				firstBtn.setTextColor(getResources().getColor(count > 0 ? R.color.text_content_white : R.color.text_content_gray));
				// Persists this one entry immediately instead of on leaving, so the stored flags
				// already match the grid when the next screen queries selected tags.
				userTagManager.update(tagOneList.get(position));
				// The adapter already holds this same list, so the real effect is
				// notifyDataSetChanged, which redraws icons with their checked variants.
				adapter.setList(tagOneList);
			}
		});
		firstBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected the click is ignored. Finishing removes this screen; the
				// second screen's back button starts it again instead of returning to it.
				if (count > 0) {
					Intent intent = new Intent(NewUserTagFirActivity.this, NewUserTagSecActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

	}

	private void initData() {
		userTagManager = UserTagManager.getInstance();
		tagOneList = userTagManager.queryTagByPid("0");
		count = 0;
		// Count is rebuilt from the stored flags, so selections made earlier survive reopening
		// this screen.
		for (int i = 0; i < tagOneList.size(); i++) {
			if (tagOneList.get(i).selected == 1) {
				count++;
			}
		}
		firstBtn.setBackgroundResource(count > 0 ? R.drawable.guide_button : R.drawable.guide_button_false);
		int colorSel = getResources().getColor(R.color.text_content_white);
		int colorDefault = getResources().getColor(R.color.text_content_gray);
		firstBtn.setTextColor(count > 0 ? colorSel : colorDefault);
		// The adapter shares tagOneList rather than a copy, so flag changes made in the click
		// handler show on the next redraw.
		adapter = new FirIconAdapter(this, tagOneList);
		guideOne.setAdapter(adapter);
	}

	class FirIconAdapter extends BaseAdapter {
		Context context;
		List<UserTagEntity> list;

		public FirIconAdapter(Context _context, List<UserTagEntity> _list) {
			this.context = _context;
			this.list = _list;
		}

		public void setList(List<UserTagEntity> _list) {
			list = _list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			UserTagEntity tag = null;
			// View-holder reuse: a new row is inflated only when the grid offers no recycled view,
			// and the holder found by findViewById is cached in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NewUserTagFirActivity.this.getApplicationContext(),
						R.layout.item_guide_firicon, null);
				holder.title = (TextView) convertView.findViewById(R.id.guide_item_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.guide_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			tag = list.get(position);
			holder.title.setText(tag.tagName);
			String url = list.get(position).icon;
			if (StringUtils.isNotEmpty(url)) {
				// selected tags use the "checked" variant of the icon
				if (tag.isSelect()) {
					// replaceAll treats "firicon" as a regex and swaps every occurrence, so a name
					// like firicon_music becomes checked_music.
					url = url.replaceAll("firicon", "checked");
				}
			}
			// Tags the ImageView with the final url so an async load that finishes after this row
			// is recycled can be told apart.
			holder.icon.setTag(url);
			if (StringUtils.isNotEmpty(url)) {
				if (url.startsWith("http")) {
					final ViewHolder holder1 = holder;
					final String loadUrl = url;
					imageLoader.loadImage(url, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Applies the bitmap only if the view still expects this url;
							// otherwise a recycled row would show another tag's icon.
							if (loadUrl.equals(holder1.icon.getTag())) {
								holder1.icon.setImageBitmap(loadedImage);
							}
						}
					});
				} else {
					// Values without an http prefix are treated as local drawable names; a null
					// result leaves the image as it is.
					BitmapDrawable db = ImageUtils.getDrawableByName(context, url);
					if (db != null) {
						holder.icon.setImageBitmap(db.getBitmap());
					}
				}
			} else {
				// Clears the icon so an empty url does not keep the image a recycled row showed
				// before.
				holder.icon.setImageDrawable(null);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's title and icon views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView title;
		ImageView icon;
	}
}
