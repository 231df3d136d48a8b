/*
 * Shows a paged share panel that sends a message, an optional image path and an optional page link
 * to QQ, QZone, Sina Weibo, Tencent Weibo, WeChat or WeChat Moments through ShareUtil. setVariable
 * supplies these values. On its first layout pass it creates one InViteButton per icon, places
 * them five per row in a 2x5 array and wires each to its platform. It then hands the array to a
 * ViewPager adapter that shows one row per page. A row of indicator dots tracks the current page.
 * The background and the cancel button dismiss the panel through the LayoutController, which
 * setVariable must supply first.
 */
package net.valvizo.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.flashsdk.ShareUtil;
import net.valvizo.user.ui.widget.InViteButton;

public class SavingShareLayout extends RelativeLayout implements BaseLayoutInterface {

	private Context mContext;
	private LayoutController layoutcontroller;
	private boolean isNeedInit = true;
	private TextView btncancel; // 取消菜单
	private RelativeLayout layout;
	/**
	 * Message text taken from objects[0] of setVariable; imgPath and htmlUrl stay empty unless a
	 * second or third object is passed.
	 */
	private String sms = "";
	private String imgPath = "";
	private String htmlUrl = "";
	private ShareUtil shareUtil;// 分享
	/**
	 * Share buttons by pager page and slot; slots with no icon stay null.
	 */
	private InViteButton[][] buttonArrays;
	private ViewPager viewpager;
	private LinearLayout ll_point_group;
	private int[] icons;
	private List<ImageView> iconUtils;
	/**
	 * One entry per pager page; its size sets how many indicator dots are created.
	 */
	private List<List<ImageView>> lists;
	private MyPagerAdapter adapter;
	/**
	 * Index of the highlighted dot, kept so onPageSelected can turn it off.
	 */
	private int lastPosition = 0;

	public SavingShareLayout(Context context) {
		super(context);
		mContext = context;
		shareUtil = new ShareUtil();
	}

	public SavingShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		shareUtil = new ShareUtil();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// These lookups and new collections run on every layout pass; only the block below is
		// guarded by isNeedInit.
		viewpager = (ViewPager) findViewById(R.id.share_viewpager);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);
		lists = new ArrayList<List<ImageView>>();
		iconUtils = new ArrayList<ImageView>();

		icons = new int[] { R.drawable.logo_qq, R.drawable.logo_qzone,
				R.drawable.logo_sinaweibo, R.drawable.logo_tencentweibo,
				R.drawable.logo_wechat, R.drawable.logo_wechatmoments };

		// Array.newInstance with {2, 5} yields a two-row, five-column InViteButton array with
		// every slot null.
		int[] dimensions = new int[] { 2, 5 };
		buttonArrays = (InViteButton[][]) Array.newInstance(InViteButton.class,
				dimensions);

		if (isNeedInit) {
			isNeedInit = false;
			new ActivityController(mContext, null);

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 5; j++) {// 注意验证数组是否越界用icons.length
					// The flat index i*5+j maps slots to icons. With six icons, row 0 gets indexes
					// 0 to 4 (QQ through WeChat), row 1 gets only index 5 (WeChat Moments), and
					// [1][1] to [1][4] stay null.
					if (i * 5 + j < icons.length) {
						buttonArrays[i][j] = new InViteButton(getContext());
						buttonArrays[i][j].setBackgroundDrawable(getResources()
								.getDrawable(icons[i * 5 + j]));
					}
				}
			}
			btncancel = (TextView) findViewById(R.id.btncancel);
			layout = (RelativeLayout) findViewById(R.id.lin1);

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();
				}
			});

			// The click handlers below address slots by that mapping, so reordering icons means
			// moving these indexes too.
			buttonArrays[1][0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When a page link is set, it is appended to the message after a space before
					// sharing.
					if (StringUtils.isNotEmpty(htmlUrl)) {
						sms = sms + " " + htmlUrl;// 加入网页地址
					}
					shareUtil
							.share(sms, imgPath, htmlUrl, WechatMoments.NAME);
					layoutcontroller.clearView();
				}
			});

			buttonArrays[0][4].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isNotEmpty(htmlUrl)) {
						sms = sms + " " + htmlUrl;// 加入网页地址
					}
					shareUtil.share(sms, imgPath, htmlUrl, Wechat.NAME);
					layoutcontroller.clearView();
				}
			});

			buttonArrays[0][0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The QQ, Weibo and QZone handlers pass the message unchanged, with the image
					// path and the link as separate arguments.
					shareUtil.share(sms, imgPath, htmlUrl, QQ.NAME);
					layoutcontroller.clearView();
				}
			});

			buttonArrays[0][2].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.share(sms, imgPath, htmlUrl, SinaWeibo.NAME);
					layoutcontroller.clearView();
				}
			});

			buttonArrays[0][3].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareUtil.share(sms, imgPath, htmlUrl, TencentWeibo.NAME);
					layoutcontroller.clearView();
				}
			});

			buttonArrays[0][1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.share(sms, imgPath, htmlUrl, QZone.NAME);
					layoutcontroller.clearView();
				}
			});

			btncancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();
				}
			});

			// i advances only inside the while loop
			for (int i = 0, j = 5; i < icons.length; ) {

				// 满5个的时候
				while (i < j) {
					// 创建一个图片
					ImageView imageView = new ImageView(getContext());
					// 获取对应位置的图片资源
					imageView.setBackgroundResource(icons[i]);
					// 把图片添加到集合中
					iconUtils.add(imageView);

					i++;// 使每5行才切换一页

					// Stops the inner loop at the last icon even when the page holds fewer than
					// five.
					if (i == icons.length) {
						break;
					}
				}
				// 同时添加到lists中
				lists.add(iconUtils);
				// With six icons, the first pass adds indexes 0 to 4 and sets j to 10. The second
				// pass adds index 5, reaches i == icons.length and breaks. lists then has two
				// entries and the outer loop ends, so two dots are made.
				j = j + 5;
			}

			for (int i = 0; i < lists.size(); i++) {
				// 创建点儿
				ImageView point = new ImageView(getContext());
				// 设置背景
				point.setBackgroundResource(R.drawable.point_selector);
				// 设置宽和高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				// Dots are 10 by 10 with a 20 gap on the left, all in raw pixels rather than dp.
				params.leftMargin = 20;
				point.setLayoutParams(params);

				// Only the first dot starts enabled, because page 0 is shown first; onPageSelected
				// moves that state later.
				if (i == 0) {// 如果是第一个点，就等于可用
					point.setEnabled(true);
				} else {
					point.setEnabled(false);
				}
				// 加入到线性布局中
				ll_point_group.addView(point);
			}

			adapter = new MyPagerAdapter(buttonArrays);
			viewpager.setAdapter(adapter);

			setListener();

		}
	}

	private void setListener() {

		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Only onPageSelected acts; the scroll callbacks are left empty.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Enables the dot of the new page, then disables the previous one. getChildAt needs
			// one dot per page, so position must stay below the dot count.
			ll_point_group.getChildAt(position).setEnabled(true);
			ll_point_group.getChildAt(lastPosition).setEnabled(false);
			lastPosition = position;
		}
	}

	/**
	 * Builds pages from rows of the button array; getCount fixes two pages, matching its two rows.
	 */
	class MyPagerAdapter extends PagerAdapter {

		InViteButton[][] mButtonArray;

		public MyPagerAdapter(InViteButton[][] _list) {
			mButtonArray = _list;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo keeps the row index inside the array; with two rows and two pages it
			// equals position.
			InViteButton[] theButton = mButtonArray[position
					% mButtonArray.length];
			View view = View.inflate(getContext(),
					R.layout.item_news_menu_pager, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.buttons_ll);

			// Drops any children the page layout declares, so only share buttons show.
			linearLayout.removeAllViews();

			for (int i = 0; i < theButton.length; i++) {
				if (theButton[i] != null) {
					InViteButton button = theButton[i];
					// The same button objects are reused whenever a page is rebuilt. A view can
					// have only one parent, so each is detached from its old page first, or
					// addView would throw IllegalStateException.
					ViewParent parent = button.getParent();
					if (parent != null) {
						((ViewGroup) parent).removeView(button);
					}

					// Each button becomes a square of share_icon_width, with 20 pixel side margins
					// and 10 pixel top and bottom margins.
					int w = (int) getResources().getDimension(
							R.dimen.share_icon_width);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							w, w);
					layoutParams.setMargins(20, 10, 20, 10);

					button.setLayoutParams(layoutParams);
					linearLayout.addView(button);
				}
			}

			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their root view, which is the object instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page root; its buttons stay in the array and are re-parented when the
			// page is rebuilt.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * objects[0] must exist and be a String, since an empty varargs array throws there. Later
	 * objects are read only when present; otherwise the earlier values, initially empty, remain.
	 */
	@Override
	public void setVariable(Context _context,
			LayoutController _layoutcontroller, RelativeLayout layout,
			Object... objects) {

		layoutcontroller = _layoutcontroller;
		sms = (String) objects[0];
		if (objects.length > 1) {
			imgPath = (String) objects[1];
		}
		if (objects.length > 2) {
			htmlUrl = (String) objects[2];
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches on the panel so they do not reach the views beneath, without dismissing
		// it.
		return true;
	}

	/**
	 * Nothing is reset; the values from setVariable stay until the next call.
	 */
	@Override
	public void clearData() {

	}
}
