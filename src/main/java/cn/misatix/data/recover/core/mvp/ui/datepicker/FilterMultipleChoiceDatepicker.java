/*
 * Shows a popup listing FilterItem rows in a RecyclerView that slides down from above when shown
 * and back up when dismissed. The constructor connects the list to a FilterMultipleChoiceAdapter
 * and passes each row click on to the caller's OnFilterChoiceListener. The OK button closes the
 * popup, reports the dismissal and then hands back filterList, while the reset button leaves the
 * work to the adapter. The content view has to exist before the constructor body runs, and
 * BasePopupWindow arranges this by calling onCreateContentView during super(context).
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filter.FilterItem;
import filter.OnFilterItemClickListener;

import java.util.List;

import listener.ClickListener;

import razerdp.basepopup.BasePopupWindow;

import resources.R;

public class FilterMultipleChoiceDatepicker extends BasePopupWindow {
    public String tag = FilterMultipleChoiceDatepicker.class.getSimpleName();
    public View contentView;
    public Context context;
    public List<FilterItem> filterList;
    /**
     * The caller's callback. Every use checks it for null, so passing null still gives a working
     * popup that reports nothing.
     */
    public OnFilterChoiceListener listener;
    public FilterMultipleChoiceAdapter adapter;

    public FilterMultipleChoiceDatepicker(Context context, List<FilterItem> filterList, FilterMultipleChoiceDatepicker.OnFilterChoiceListener listener) {
        super(context);
        this.context = context;
        this.filterList = filterList;
        this.listener = listener;
        // contentView is already set by onCreateContentView(), which the super constructor calls
        RecyclerView lv_main = contentView.findViewById(R.id.lv_main);
        lv_main.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FilterMultipleChoiceAdapter();
        lv_main.setAdapter(adapter);
        // onConfirm later returns this same filterList reference, not a list read back from the
        // adapter.
        adapter.setList(filterList);
        adapter.setListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(FilterItem bean, int position) {
                if (null != listener) {
                    listener.onItemClick(bean, position);
                }
            }

            @Override
            public boolean onItemLongClick() {
                return false;
            }
        });

        contentView.findViewById(R.id.btn_ok).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The popup is closed first, so the listener's dismiss and onConfirm run after
                // dismissal has started, and dismiss is reported before the confirmed list.
                FilterMultipleChoiceDatepicker.this.dismiss();
                if (null != listener) {
                    listener.dismiss();
                }
                if (null != listener) {
                    listener.onConfirm(FilterMultipleChoiceDatepicker.this.filterList);
                }
            }
        });
        contentView.findViewById(R.id.btn_reset).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // This handler itself calls no listener method, so the owner hears nothing about a
                // reset until OK is pressed.
                adapter.reset();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // Kept in contentView because the constructor body finds the list and both buttons through
        // it after super() returns.
        contentView = createPopupById(R.layout.layout_filter_multiplechoise_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        TranslateAnimation show;
        // Slides vertically from one full parent height above down to its own place (-1 to 0),
        // decelerating over 200 ms.
        show = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0
        );
        show.setInterpolator(new DecelerateInterpolator());
        show.setDuration(200);
        return show;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        TranslateAnimation show;

        // The reverse of onCreateShowAnimation(): starts at its own place and slides up one parent height in
        // 200 ms.
        show = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1
        );
        show.setInterpolator(new DecelerateInterpolator());
        show.setDuration(200);
        return show;
    }

    /**
     * Callbacks to the popup's owner: each row click with its adapter position, the confirmed list
     * on OK, and a dismissal notice sent just before that list.
     */
    public interface OnFilterChoiceListener {
        void onItemClick(FilterItem filterItem, int position);

        void onConfirm(List<FilterItem> filterItem);

        void dismiss();
    }
}
