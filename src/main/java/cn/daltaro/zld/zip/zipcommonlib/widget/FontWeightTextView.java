/*
 * A TextView that draws its text with a fake-bold stroke set on its paint. The two shorter
 * constructors chain to the three-argument one, so the stroke is applied however the view is
 * created.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in a medium-bold weight (a fake-bold stroke).
 */
public class FontWeightTextView extends AppCompatTextView {

    public FontWeightTextView(Context context) {
        this(context, null);
    }

    public FontWeightTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle as the default, so instances inflated from XML keep
        // normal TextView styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontWeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setFakeBoldText(true);
    }
}
