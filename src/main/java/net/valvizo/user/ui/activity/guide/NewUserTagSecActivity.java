/*
 * Second guide screen: builds a grid from the sub-tags of the first-level tags chosen earlier,
 * with every one preselected, and then appends any other stored selected tags. The user toggles
 * entries, and each change is persisted and counted in count. Next saves all flags, starts a
 * background upload of the selected tag ids when a uuid is stored, and opens MainActivity. Back
 * starts the first screen again, since that screen finished itself.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.MainActivity;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.BaseApiModel;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.db.entity.UserTagEntity;
import net.valvizo.preload.db.manager.UserTagManager;
import net.valvizo.util.CacheUtils;

public class NewUserTagSecActivity extends Activity {
	@InjectView(R.id.guidetwo_gv)
	GridView guideTwo;
	@InjectView(R.id.guide_second_btn)
	Button secondBtn;
	@InjectView(R.id.back)
	ImageView back;
	private List<UserTagEntity> tagOneList;
	private List<UserTagEntity> tagTwoList;
	/**
	 * Tag ids of the selected first-level tags, passed as the parent keys to querySecTagByPid.
	 */
	private String[] tagIds;
	private SecIconAdapter adapter;
	private Context context;
	/**
	 * Number of selected entries in tagTwoList; it starts at the full list size because initData
	 * marks every entry selected.
	 */
	private int count;
	private UserTagManager userTagManager = UserTagManager.getInstance();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_two);
		ButterKnife.inject(this);
		// Calling setListener before initData works because the listeners read tagTwoList and
		// adapter only when clicked. Both views are already bound by inject.
		setListener();
		initData();
	}

	private void setListener() {
		guideTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same toggle as the first screen: flip the flag, adjust count, and restyle the
				// button.
				if (tagTwoList.get(position).selected == 1) {
					tagTwoList.get(position).selected = 0;
					count--;
				} else {
					tagTwoList.get(position).selected = 1;
					count++;
				}
				secondBtn.setBackgroundResource(count > 0 ? R.drawable.guide_button : R.drawable.guide_button_false);
				userTagManager.update(tagTwoList.get(position));
				// The entity was already changed in place; writing it back at its index mainly
				// triggers notifyDataSetChanged to redraw the check mark.
				adapter.setItem(tagTwoList.get(position), position);
			}
		});

		secondBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<UserTagEntity> userTags = new ArrayList<UserTagEntity>();
				// Collects the entries flagged selected, guarding against a null list.
				for (int i = 0; tagTwoList != null && i < tagTwoList.size(); i++) {
					UserTagEntity selTag = tagTwoList.get(i);
					if (selTag.selected == 1) {
						userTags.add(selTag);
					}
				}
				// The upload happens only when at least one tag is selected; with none, the flags
				// are still saved and navigation goes on.
				if (userTags.size() > 0) {
					userTagManager.updateUserApp(userTags);

					// 点击下一步-上传个人标签
					// 上传个人标签信息
					final String uuid = PreferencesUtils.getInstance().getString("uuid",
							null);

					// The upload needs the uuid stored in preferences; without one it is skipped
					// and nothing is reported.
					if (uuid != null) {
						// The network call runs off the main thread, and the screen moves on
						// without waiting for it. Any exception is only logged.
						new Thread() {
							@Override
							public void run() {
								try {
									PreloadHttpApi httpApi = PreloadHttpApi.getInstance();
									ParameterMap params = new ParameterMap();
									StringBuffer buffer = new StringBuffer();
									// Joins ids with commas and then drops the trailing one, so
									// ids 12 and 30 give "12,30," and then "12,30".
									for (int i = 0; i < userTags.size(); i++) {
										String tagid = userTags.get(i).tagId;
										buffer.append(tagid + ",");
									}
									if (buffer.length() > 0) {
										String tagids = buffer.substring(0, buffer.length() - 1);
										params.put("uuid", uuid);
										params.put("tagids", tagids);
										MainApplication.lLog.i("上传uuid " + uuid + " tagids " + tagids);
										httpApi.get(PreloadHttpApi.USER_TAG_UPINFOS, params,
												BaseApiModel.class);

									}

								} catch (Exception e) {
									MainApplication.lLog.i(e.toString());
								}
							}
						}.start();
					}

				}
				// Saves the flags of the whole list, including deselected entries, not only the
				// selected ones.
				userTagManager.update(tagTwoList);
				userTagManager.updateUserApp(userTags);

				Intent intent = new Intent(NewUserTagSecActivity.this, MainActivity.class);
				startActivity(intent);
				
				CacheUtils.getLoginUuid();
				
				// Finishes so back from MainActivity does not return to the guide.
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first screen finished itself, so it is started fresh rather than returned
				// to.
				Intent intent = new Intent(NewUserTagSecActivity.this, NewUserTagFirActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void initData() {
		context = this;
		// First-level tags (key "0") whose selected flag is 1, which are the ones chosen on the
		// first screen.
		tagOneList = userTagManager.queryOneTagBySelect("0", 1);
		tagIds = new String[tagOneList.size()];
		for (int i = 0; i < tagOneList.size(); i++) {
			tagIds[i] = tagOneList.get(i).tagId;
		}
		tagTwoList = userTagManager.querySecTagByPid(tagIds);
		count = tagTwoList.size();
		Map<String, String> keys = new HashMap<String, String>();
		// Preselects every sub-tag and records its tagId in keys, which serves as a set for the
		// duplicate check below.
		for (int i = 0; i < count; i++) {
			tagTwoList.get(i).selected = 1;
			keys.put(tagTwoList.get(i).tagId, "");
		}
		List<UserTagEntity> userTag = userTagManager.queryAllTagBySelect(1);
		MainApplication.lLog.e("selTagList  " + userTag.size());
		// Appends stored selected tags that are not already listed; for example, sub-tags A and B
		// plus stored selections A and C give A, B, C.
		for (int j = 0; userTag != null && j < userTag.size(); j++) {
			UserTagEntity selTag = userTag.get(j);
			if (!keys.containsKey(selTag.tagId)) {
				tagTwoList.add(selTag);
			}
		}
		// Every appended tag was queried as selected, so the final size is still the selected
		// count.
		count = tagTwoList.size();
		adapter = new SecIconAdapter(context, tagTwoList);
		guideTwo.setAdapter(adapter);
	}

	class SecIconAdapter extends BaseAdapter {
		Context context;
		List<UserTagEntity> list;

		SecIconAdapter(Context _context, List<UserTagEntity> _list) {
			this.context = _context;
			this.list = _list;
		}

		public void setList(List<UserTagEntity> _list) {
			list = _list;
			notifyDataSetChanged();
		}

		public void setItem(UserTagEntity item, int position) {
			// Replaces the list slot and redraws; position must be inside the list.
			list.set(position, item);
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NewUserTagSecActivity.this.getApplicationContext(),
						R.layout.item_guide_secicon, null);
				holder.title = (TextView) convertView.findViewById(R.id.guide_item_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.guide_item_icon);
				holder.iconChecked = (ImageView) convertView.findViewById(R.id.guide_item_nike);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(list.get(position).tagName);
			final String url = list.get(position).icon;
			// Tags the icon with its url so the async callback below can detect a recycled row.
			holder.icon.setTag(url);
			if (StringUtils.isNotEmpty(url)) {
				if (url.startsWith("http")) {
					final ViewHolder holder1 = holder;
					imageLoader.loadImage(url, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Sets the bitmap only if the view still expects this url; otherwise a
							// recycled row would show a stale icon.
							if (url.equals(holder1.icon.getTag())) {
								holder1.icon.setImageBitmap(loadedImage);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} else {
					BitmapDrawable db = ImageUtils.getDrawableByName(context, url);
					if (db != null) {
						holder.icon.setImageBitmap(db.getBitmap());
					}
				}
			} else {
				holder.icon.setImageDrawable(null);
			}
			// The check-mark view's background reflects the entry's current selected flag on every
			// redraw.
			if (list.get(position).selected == 1) {
				holder.iconChecked.setBackgroundResource(R.drawable.guide_item_click);
			} else {
				holder.iconChecked.setBackgroundResource(R.drawable.guide_item_notclick);
			}
			return convertView;
		}
	}

	/**
	 * Caches the title, icon and check-mark views for reuse by getView.
	 */
	class ViewHolder {
		TextView title;
		ImageView icon;
		ImageView iconChecked;
	}
}
