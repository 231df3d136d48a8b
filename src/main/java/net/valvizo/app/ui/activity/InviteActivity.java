/*
 * Shows a six-cell grid of share-platform icons and, on a tap, shares a referral text through
 * ShareUtil to the platform in that cell. The share text is built in field initialisers from two
 * string resources around the stored "ValvizoUserId". It therefore reflects the id at the time
 * this instance is created. onCreate has to inject views before initDate and intListener, because
 * both use backBtn and gridview.
 */
package net.valvizo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.flashsdk.ShareUtil;

public class InviteActivity extends Activity {

	@InjectView(R.id.btntjback)
	protected ImageButton backBtn;

	@InjectView(R.id.invite_gv)
	protected GridView gridview;

	/**
	 * Field initialisers run before onCreate, so they read resources through
	 * MainApplication.mContext, which must already be set.
	 */
	private String userId = PreferencesUtils.getInstance().getString(
			"ValvizoUserId", "");
	private ShareUtil shareUtil = new ShareUtil();
	/**
	 * The result is share_webchat_content, then userId, then share_url_suffix; with no stored id
	 * the two resource strings are joined directly.
	 */
	private String sms = MainApplication.mContext.getResources().getString(
			R.string.share_webchat_content)
			+ userId
			+ MainApplication.mContext.getResources().getString(
					R.string.share_url_suffix);

	/**
	 * Neither field is reassigned, so every share call receives these initial values for the image
	 * path and the URL.
	 */
	private String imgPath = "";
	private String htmlUrl = "";
	private Button[] buttonArrays;
	private int[] icons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_two);
		ButterKnife.inject(this);
		initDate();
		intListener();
	}

	private void initDate() {
		try {
			gridview.setSelector(new ColorDrawable(0)); // 背景图是透明色的
			// Six slots match the six icons; the adapter takes its count from this array, so icons
			// needs at least as many entries.
			buttonArrays = new Button[6];

			icons = new int[] { R.drawable.logo_qq, R.drawable.logo_qzone,
					R.drawable.logo_sinaweibo, R.drawable.logo_tencentweibo,
					R.drawable.logo_wechat, R.drawable.logo_wechatmoments };
			for (int i = 0; i < icons.length; i++) {
				// These Buttons only act as adapter items; getView inflates its own button for
				// each cell.
				buttonArrays[i] = new Button(this);
			}
			gridview.setAdapter(new InviteAdapter(buttonArrays, icons)); // 设置数据适配器

		} catch (Exception e) {
			// On any exception the error is only logged, and the grid may be left without an
			// adapter.
			MainApplication.lLog.i(e.toString());
		}
	}

	private void intListener() {

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of icons: 0 QQ, 1 QZone, 2 SinaWeibo, 3 TencentWeibo,
				// 4 Wechat, 5 WechatMoments; reordering one requires reordering the other.
				switch (position) {
				case 0:
					shareUtil.share(sms, imgPath, htmlUrl, QQ.NAME);
					break;
				case 1:
					shareUtil.share(sms, imgPath, htmlUrl, QZone.NAME);
					break;
				case 2:
					shareUtil.share(sms, imgPath, htmlUrl, SinaWeibo.NAME);
					break;
				case 3:
					shareUtil.share(sms, imgPath, htmlUrl, TencentWeibo.NAME);
					break;
				case 4:
					shareUtil.share(sms, imgPath, htmlUrl, Wechat.NAME);
					break;
				case 5:
					shareUtil.share(sms, imgPath, htmlUrl, WechatMoments.NAME);
					break;
				default:
					break;
				}
			}
		});

		gridview.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MainApplication.lLog.i(position + "");
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InviteActivity.this.finish();
			}
		});
	}

	class InviteAdapter extends BaseAdapter {

		Button[] buttonArrays;
		int[] icons;

		public InviteAdapter(Button[] buttonArrays, int[] icons) {
			this.buttonArrays = buttonArrays;
			this.icons = icons;
		}

		@Override
		public int getCount() {
			return buttonArrays.length;
		}

		@Override
		public Object getItem(int position) {
			return buttonArrays[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not reused, which the
			// SuppressLint annotation covers.
			View view = View.inflate(InviteActivity.this,
					R.layout.item_invite, null);
			Button btn = (Button) view.findViewById(R.id.invite_btn);
			btn.setBackgroundDrawable(getResources().getDrawable(
					icons[position]));
			// The button is made non-clickable and non-focusable so that taps reach the grid's
			// OnItemClickListener instead of stopping at the button.
			btn.setClickable(false);
			btn.setFocusable(false);
			return view;
		}
	}
}
