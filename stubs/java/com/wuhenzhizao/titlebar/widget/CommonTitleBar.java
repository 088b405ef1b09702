// Stand-in for CommonTitleBar (com.wuhenzhizao:titlebar), which the registry does not serve.
// A title bar that holds the views that its layout gives it; a tap on one of them reaches the
// listener with the view, its position in the bar as the action and its text (if any) as extra.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            final int action = i;
            final View child = getChildAt(i);
            child.setOnClickListener(v -> {
                if (this.listener != null) {
                    String extra = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
                    this.listener.onClicked(v, action, extra);
                }
            });
        }
    }
}
