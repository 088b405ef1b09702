/*
 * OK handler for the custom-size dialog that checks the typed width and height and stores them in
 * the activity's shared config.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.shehuan.nicedialog.BaseNiceDialog;

public class ConfirmClickListener  implements View.OnClickListener {

    private final SizeDialogConverter converter;

    private final EditText widthEt, heightEt;

    private final BaseNiceDialog dialog;

    public ConfirmClickListener(SizeDialogConverter converter, EditText widthEt, EditText heightEt, BaseNiceDialog dialog) {
        this.converter = converter;
        this.widthEt = widthEt;
        this.heightEt = heightEt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String widthInput = widthEt.getText().toString();
        String heightInput = heightEt.getText().toString();

        // Empty fields, text that Integer.parseInt rejects (letters, or values beyond int range),
        // and zero or negative numbers all show the same toast and keep the dialog open.
        if (widthInput.isEmpty() || heightInput.isEmpty()) {
            converter.activity.showToast("请输入正确的尺寸信息");
        } else {
            try {
                int width = Integer.parseInt(widthEt.getText().toString());
                int height = Integer.parseInt(heightEt.getText().toString());
                if (width <= 0 || height <= 0) {
                    converter.activity.showToast("请输入正确的尺寸信息");
                } else {
                    // Valid input, e.g. 1280 and 720, stores {1280, 720} as the custom size and
                    // sets scale to 0; the remembered preset button is left as it was.
                    AiSingleCompressActivity.getCompressParams(converter.activity).setCustomSize(new int[]{width, height});
                    AiSingleCompressActivity.getCompressParams(converter.activity).setScale(0);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                converter.activity.showToast("请输入正确的尺寸信息");
            }

        }
    }
}
