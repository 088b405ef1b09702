package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Bottom sheet that picks the split-volume size of an archive in MB (0: not split).
 */
public class SfxSizeSelectPop extends BasePopupWindow {

    /** The sizes offered, in MB; 0 keeps the archive in one file. */
    public static final int[] SIZES_MB = {0, 1, 5, 10, 50, 100, 500};

    public OnSizeSelectListener onSizeSelectListener;

    /**
     * Told the size picked. The compress screen implements onSizeSelected, the photo compress
     * screen (which shares the listener) onSizeSelect.
     */
    public interface OnSizeSelectListener {
        default void onSizeSelected(int sizeMb) {
            onSizeSelect(sizeMb);
        }

        default void onSizeSelect(int sizeMb) {
        }
    }

    public SfxSizeSelectPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_sfx_size_select);
        LinearLayout list = view.findViewById(R.id.ll_sfx_sizes);
        for (int size : SIZES_MB) {
            TextView item = (TextView) createPopupById(R.layout.item_sfx_size);
            item.setText(size == 0 ? "不分卷" : size + "MB");
            item.setOnClickListener(v -> {
                if (onSizeSelectListener != null) {
                    onSizeSelectListener.onSizeSelected(size);
                }
                dismiss();
            });
            list.addView(item);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public void setOnSizeSelectListener(OnSizeSelectListener listener) {
        onSizeSelectListener = listener;
    }

    public void showPopup(View anchor) {
        showPopupWindow();
    }
}
