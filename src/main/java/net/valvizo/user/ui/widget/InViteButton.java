/*
 * Builds a clickable vertical button with an icon above a grey label, taking the label's text size
 * and the icon from the MyButton styleable attributes.
 */
package net.valvizo.user.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valvizo.Activity.R;

public class InViteButton extends LinearLayout {

    private int size;
    private Drawable drawable;
    String text = "";

    public ImageView mImage;
    public TextView mText;


    public InViteButton(final Context context, final AttributeSet attrs){

        super(context, attrs);

        // Indexes 0 and 1 follow the order of attributes in R.styleable.MyButton; an absent
        // attribute leaves size at 0 and drawable null.
        TypedArray typedarry = context.obtainStyledAttributes(attrs, R.styleable.MyButton);

        if(typedarry.hasValue(0))
        {
            // getDimension returns pixels, truncated here, which is why the text size below uses
            // COMPLEX_UNIT_PX.
            size = (int)typedarry.getDimension(0, 0);
        }

        if(typedarry.hasValue(1))
        {
            drawable = typedarry.getDrawable(1);
        }

        typedarry.recycle();

        setClickable(true);
        setFocusable(true);

        // Adding icon
        mImage = new ImageView(context,attrs);
        mImage.setImageDrawable(drawable);
        mImage.setAdjustViewBounds(true);


        // Adding text
        mText = new TextView(context,attrs);
        mText.setPadding(0, 22, 0, 0);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mText.setTextColor(Color.rgb(81, 81, 81));
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        mText.setClickable(false);
        setOrientation(LinearLayout.VERTICAL);

        addView(mImage);
        addView(mText);
    }

    /**
     * This constructor adds no children, so mImage and mText stay null.
     */
    public InViteButton(Context context) {
        super(context);
    }
}
