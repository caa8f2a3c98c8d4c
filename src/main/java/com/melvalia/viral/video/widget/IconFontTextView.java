/*
 * Draws icon glyphs as text in a font loaded from the app asset iconfont.ttf. Every constructor
 * ends in one setup step. That step applies the IconText style, lets an explicit android:textColor
 * or android:textSize from XML override it, and then installs the shared typeface.
 */
package com.melvalia.viral.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melvalia.viral.video.R;

/**
 * 字体图标类型的TextView
 *
 */
public class IconFontTextView extends AppCompatTextView {

    /**
     * Loaded when the first instance is built, then shared by every instance, so the asset is read
     * once per process.
     */
    private static Typeface iconTypeface;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
        }

        // The style is applied first so that the explicit XML attributes read below can override
        // its color and size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.IconText);
        } else {
            setTextAppearance(context, R.style.IconText);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView);

        int textColor = typedArray.getInt(R.styleable.IconFontTextView_android_textColor, -1);
        if (textColor != -1) {
            setTextColor(textColor);
        }

        // -1 marks an absent attribute. A present size is already in pixels, hence
        // COMPLEX_UNIT_PX.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.IconFontTextView_android_textSize, -1);
        if (textSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        typedArray.recycle();

        // Set last, after setTextAppearance, so a typeface coming from the style cannot replace
        // the icon font.
        setTypeface(iconTypeface, Typeface.NORMAL);
    }

}
