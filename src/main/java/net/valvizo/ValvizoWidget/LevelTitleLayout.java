/*
 * Shows the signed-in user's name, avatar, level icon and medal in a title bar, using values read
 * from the shared preferences in MainApplication. Setup waits for the first layout pass, since the
 * child views are looked up by id only then. An empty NickName is treated as signed out. reFresh
 * sets the init flag again so the next layout reloads everything. getIsLogin reports the result of
 * the last load.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.app.MainApplication;
import net.valvizo.util.AsyncImageLoader;

public class LevelTitleLayout extends RelativeLayout implements BaseLayoutInterface  {
	private Context mContext;
	private TextView txtUserName;
    private TextView userFlowLevelIcon;
    private RoundCornerImageView userIconImage;
    /**
     * Stays true until onLayout runs InitView; reFresh sets it again.
     */
    private boolean IsNeedInit = true;
    private boolean IsLogin = false;
    /**
     * Indexed by the vehicle level minus one, so levels 1 to 8 have entries; the seventh and
     * eighth entries are the same icon.
     */
    int[] ImageId = new int[] {net.valvizo.Activity.R.drawable.level_icon1,
            net.valvizo.Activity.R.drawable.level_icon2, net.valvizo.Activity.R.drawable.level_icon3,
            net.valvizo.Activity.R.drawable.level_icon4, net.valvizo.Activity.R.drawable.level_icon5,
            net.valvizo.Activity.R.drawable.level_icon6, net.valvizo.Activity.R.drawable.level_icon7,
            net.valvizo.Activity.R.drawable.level_icon7};

    /**
     * Indexed by UserLevel modulo 3, so these three entries cover every non-negative UserLevel.
     */
    int[] ImageId2 = new int[] { net.valvizo.Activity.R.drawable.medal_tong, 
            net.valvizo.Activity.R.drawable.medal_yin,
            net.valvizo.Activity.R.drawable.medal_jin};
    int[] VehicleStrId = new int[] { R.string.Level_vehicle1,
            R.string.Level_vehicle2, R.string.Level_vehicle3,
            R.string.Level_vehicle4, R.string.Level_vehicle5,
            R.string.Level_vehicle6, R.string.Level_vehicle7,
            R.string.Level_vehicle7 };
    int[] MedalStrId = new int[] { R.string.Level_medal1,
            R.string.Level_medal2, R.string.Level_medal3 };
    public LevelTitleLayout(Context context) {
		super(context);
		mContext = context;
		TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.LevelTitleLayout);
		typedArray.recycle();
	}
	
	public LevelTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.LevelTitleLayout);
		typedArray.recycle();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Clearing the flag before InitView makes later layout passes skip the lookups and
		// preference reads.
		if(IsNeedInit) {
			IsNeedInit = false;
			InitView();
		}
		super.onLayout(changed, l, t, r, b);
	}
	public void InitView(){
		txtUserName = (TextView)findViewById(R.id.userName);
		userFlowLevelIcon = (TextView)findViewById(R.id.userFlowLevelIcon);
		userIconImage = (RoundCornerImageView)findViewById(R.id.userIcon);
		String NickName = MainApplication.mPref.getString("NickName", "");
		// An empty or missing NickName is the signed-out case.
		if(!NickName.equals("")) {
			txtUserName.setText(NickName);
			String showPic = MainApplication.mPref.getString("UserHeadIcon", "");
			// init head icon
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(mContext);
			// A non-null bitmap returned here is shown at once, and the callback sets the image
			// whenever it supplies one.
			Bitmap bitmap = asyncImageLoader.loadDrawable(showPic,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					userIconImage.setImageBitmap(imageDrawable);
				}
			});
			if(bitmap != null) {
				userIconImage.setImageBitmap(bitmap);
			}
			// UserLevel packs two values: the quotient by 3 picks the vehicle icon and text, and
			// the remainder picks the medal. For example, UserLevel 7 gives level 2 (second icon)
			// and level1 1 (second medal).
			int level = MainApplication.mPref.getInt("UserLevel", 1) / 3;
			//init flow type icon
			Drawable dra = getResources().getDrawable(ImageId[(level > 0 ? level : 1) - 1]);
			// The vehicle icon goes to the right of the user name.
			txtUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					dra, null);
			//init flow level icon
			int level1 = MainApplication.mPref.getInt("UserLevel", 1) % 3;
            Drawable dra2 = getResources().getDrawable(
                    ImageId2[level1]);
            userFlowLevelIcon.setCompoundDrawablesWithIntrinsicBounds(dra2,
                    null, null, null);
            // The context must be an Activity, or this cast throws.
            String castlestr = ((Activity) mContext)
                    .getString(VehicleStrId[level > 0 ? level - 1 : 0]);
			String medalstr = ((Activity) mContext)
                    .getString(MedalStrId[level1]);
            // The medal text comes first, then the vehicle text; UserLevel 7 gives MedalStrId[1]
            // followed by VehicleStrId[1].
            userFlowLevelIcon.setText(medalstr + castlestr);
			IsLogin = true;
		} else {
			IsLogin = false;
			// A signed-out user gets a fixed label instead of a name, with no icons set.
			txtUserName.setText("登录");
		}
	}
	@Override
	public void setVariable(Context mContext,
			LayoutController mlayoutController, RelativeLayout mRootLayout,
			Object... args) {
		
	}
	
	@Override
	public void clearData() {
		
	}
	/**
	 * Stays false until the first layout pass has run InitView.
	 */
	public boolean getIsLogin() {
		return IsLogin;
	}
	public void reFresh()
	{
		// Call this after the user's preference values change, so the view reloads them.
		IsNeedInit = true;
		// InitView runs again on the layout pass this requests.
		requestLayout();
	}
	
}
