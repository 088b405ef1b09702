/*
 * Builds a full-width popup entirely in code, with no layout file. It shows three text lines on a
 * white, padded panel: the path with a prefix, then the creation and size text exactly as the
 * caller formatted them. The caller decides where to show it.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The file's path, creation time and size, dropped down from the title bar's "more" button.
 */
public class ImageInfoPopup extends PopupWindow {

    public ImageInfoPopup(Activity activity, String path, String created, String size) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the current screen density, so the padding looks the same
        // on every screen; at a density of 3.0 it gives 36 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        for (String line : new String[]{"文件路径：" + path, created, size}) {
            TextView text = new TextView(activity);
            text.setText(line);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            content.addView(text);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable, taps outside the panel dismiss the popup. Being
        // focusable also lets the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
