/*
 * Panel that shows one recommended app's name, size, description, rating and icon, plus a download
 * button. setVariable hands over the model and controller and re-arms IsNeedInit, and the next
 * onLayout binds the child views and fills them once. A touch that reaches the panel itself asks
 * the controller to clear the view.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.model.RecommendAppModel;
import net.valvizo.util.AsyncAPPImageLoader;

public class RecommendAppIntroductionLayout extends RelativeLayout implements BaseLayoutInterface {
    private boolean IsNeedInit = true;
    private TextView txtappName;
    private TextView txtItemAppSize;
    private TextView txtAppInfo;
    private ImageView appIcon;
    private Button btnDownload;
    private RatingBar RcratingBar;
    private  Context mContext;
    private RecommendAppModel appModel;
	private LayoutController layoutcontroller;
	private AsyncAPPImageLoader asyncImageLoader;
    public RecommendAppIntroductionLayout(Context _context){
		super(_context);
		mContext = _context;
		asyncImageLoader = new AsyncAPPImageLoader(_context);
		// The attributes are obtained and recycled at once without reading any value.
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.RecommendAppIntroductionLayout);
        a.recycle();
	}
	public RecommendAppIntroductionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		asyncImageLoader = new AsyncAPPImageLoader(context);
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.RecommendAppIntroductionLayout);
        a.recycle();
	}
	
	@Override
	public void clearData() {
		
	}
	
	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller, RelativeLayout layout, Object... objects) {
		// objects[0] must be a RecommendAppModel, and onLayout reads it, so this call must come
		// before the layout pass.
		appModel = (RecommendAppModel) objects[0];
		IsNeedInit = true;
		layoutcontroller = _layoutcontroller;
	}
	
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 // Consumes every touch; layoutcontroller is assigned only in setVariable.
		 layoutcontroller.ClearView();
		 return true;
	 }
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (IsNeedInit) {
			IsNeedInit = false;
			txtappName = (TextView)findViewById(R.id.txtAppName);
			txtItemAppSize = (TextView)findViewById(R.id.txtItemAppSize);
			txtAppInfo = (TextView)findViewById(R.id.txtAppInfo);
			RcratingBar = (RatingBar)findViewById(R.id.RcratingBar);
			btnDownload = (Button)findViewById(R.id.btnRAdown);
			appIcon = (ImageView)findViewById(R.id.imgItemAppIcon);
			// loadDrawable returns a cached bitmap or null; on a miss the placeholder shows until
			// the callback sets the loaded bitmap.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(appModel.getAppIconUrl(), new AsyncAPPImageLoader.ImageCallback() {
	                    @Override
	                    public void imageLoaded(Bitmap imageDrawable,String imageUrl) { 
	                    	appIcon.setImageBitmap(imageDrawable);
	                    }
	            });
			if (cachedImage == null) {
				appIcon.setImageResource(R.drawable.app_iconbg);
			} else {
				appIcon.setImageBitmap(cachedImage);
			}
			txtappName.setText(appModel.getAppName());
			txtItemAppSize.setText(appModel.getAppSize());
			txtAppInfo.setText(appModel.getAppInfo());
			// The rating is halved for the bar, so a model rating of 8 shows 4 stars.
			RcratingBar.setRating(appModel.getAppRcrating()/2.0f);
			btnDownload.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									// Opens the app link with ACTION_VIEW; mContext must be an
									// Activity for the cast below.
									Uri uri = Uri.parse(appModel.getAppLinkurl());
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
								    ((Activity)mContext).startActivity(it);
								}
	         }); 
		}
	}

}
