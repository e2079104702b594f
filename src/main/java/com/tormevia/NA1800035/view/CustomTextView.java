/*
 * Text view that applies a font loaded from app assets. The path comes from the view's styleable
 * attribute or, when that is absent, from the FONT_DEFAULT string resource. Loaded typefaces go
 * into a static cache keyed by asset path, so each path that loads successfully is read from
 * assets once per process.
 */
package com.tormevia.NA1800035.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormevia.NA1800035.R;

import java.util.Hashtable;

// 共通のTextView
public class CustomTextView extends TextView {

    private String mFont;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getFont(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getFont(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    private void getFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // first attribute of the CustomTextView styleable: the font asset path
        mFont = a.getString(0);
        a.recycle();
    }

    /**
     * mFont is still null here after the one-argument constructor or when the attribute is
     * missing. If anything below throws, the trace is printed and the view keeps its current
     * typeface.
     */
    private void init() {
        if (mFont == null)
            mFont = getResources().getString(R.string.FONT_DEFAULT);

        try {
            setTypeface(FontCache.get(mFont, getContext()));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    public static class FontCache {
        /**
         * Static, so cached typefaces are shared by every instance for the life of the process.
         */
        private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

        public static Typeface get(String fontPath, Context context) {
            Typeface font = fontCache.get(fontPath);
            if (font == null) {
                try {
                    font = Typeface.createFromAsset(context.getAssets(), fontPath);
                } catch (Exception e) {
                    // A failed load returns null and is not cached, so the next request for the
                    // same path reads the asset again.
                    return null;
                }
                fontCache.put(fontPath, font);
            }
            return font;
        }
    }
}
