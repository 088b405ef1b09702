/*
 * Shows the two size-unit multipliers, 1 and 1024, in a list; a tap highlights the row, closes the
 * popup and hands that multiplier to an optional listener.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressUnitAdapter;
import razerdp.basepopup.BasePopupWindow;

/**
 * Drop-down under the target-size field: KB (1) or MB (1024). The choice is highlighted and
 * reported to the listener as the multiplier.
 */
public class CompressUnitPop extends BasePopupWindow {

    public CompressUnitAdapter adapter;
    public SfxSizeSelectPop.OnSizeSelectListener onSizeSelectListener;

    public CompressUnitPop(Context context) {
        super(context);
        setOutSideDismiss(true);
        RecyclerView list = findViewById(R.id.rv_unit);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CompressUnitAdapter();
        list.setAdapter(adapter);
        // The items are the multipliers themselves, so getItem returns the value the listener
        // gets, e.g. the second row reports 1024.
        adapter.setNewInstance(Arrays.asList(1, 1024));
        adapter.setOnItemClickListener((a, view, position) -> {
            // Selection is set on the adapter this popup keeps, so the highlight stays for the
            // next show; the listener runs after dismiss.
            adapter.setSelectedIndex(position);
            dismiss();
            // Without a listener a tap only changes the selection.
            if (onSizeSelectListener != null) {
                onSizeSelectListener.onSizeSelect(adapter.getItem(position));
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_compress_unit);
    }

    public void setOnSizeSelectListener(SfxSizeSelectPop.OnSizeSelectListener listener) {
        onSizeSelectListener = listener;
    }
}
