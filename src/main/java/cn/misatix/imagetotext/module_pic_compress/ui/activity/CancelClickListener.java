/*
 * Cancel handler for the custom-size dialog: closes it and checks the last preset size button
 * again, which runs the size group listener and restores that preset's scale.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;

import com.shehuan.nicedialog.BaseNiceDialog;

public class CancelClickListener implements View.OnClickListener {

    private final SizeDialogConverter converter;

    private final BaseNiceDialog dialog;

    public CancelClickListener(SizeDialogConverter converter, BaseNiceDialog dialog) {
        this.converter = converter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // If no preset was ever chosen the reference is null, nothing is re-checked, and the
        // custom button stays selected.
        if (AiSingleCompressActivity.getSelectedSizeRb(converter.activity) != null) {
            AiSingleCompressActivity.getSelectedSizeRb(converter.activity).setChecked(true);
        }
    }
}
