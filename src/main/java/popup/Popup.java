package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup built in steps: create(), its content view from a layout, whether it takes focus, then
 * apply() makes the PopupWindow. It is shown only when a caller asks for it.
 */
public class Popup {

    private View contentView;
    private boolean focusable;
    private PopupWindow window;

    public static Popup create() {
        return new Popup();
    }

    public Popup setContentView(Context context, int layoutId) {
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public Popup setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public Popup apply() {
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        return this;
    }
}
