/*
 * Fills the custom-size dialog: puts the image's width and height into the two inputs and attaches
 * the cancel and OK handlers and two text watchers that share the aspect-ratio checkbox.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import res.R;

import android.widget.CheckBox;
import android.widget.EditText;

import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

class SizeDialogConverter extends ViewConvertListener {

    /**
     * Public so the click listeners can reach the activity's toast and its static config getters.
     */
    public final AiSingleCompressActivity activity;

    /**
     * Index 0 is the width and index 1 is the height.
     */
    private final int[] imageSize;

    public SizeDialogConverter(AiSingleCompressActivity activity, int[] size) {
        this.activity = activity;
        this.imageSize = size;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        holder.setOnClickListener(R.id.mCancelTv, new CancelClickListener(this, dialog));

        EditText widthEt = (EditText) holder.getView(R.id.mWidthInputEt);
        EditText heightEt = (EditText) holder.getView(R.id.mHeightInputEt);
        CheckBox rate = (CheckBox) holder.getView(R.id.mRateCb);
        widthEt.setText(imageSize[0] + "");
        heightEt.setText(imageSize[1] + "");

        holder.setOnClickListener(R.id.mOkTv, new ConfirmClickListener(this, widthEt, heightEt, dialog));

        // The watchers are added after the starting text is set, so filling in the original size
        // does not trigger them.
        widthEt.addTextChangedListener(new WidthTextWatcher(this, rate, widthEt, heightEt));
        heightEt.addTextChangedListener(new HeightTextWatcher(this, rate, heightEt, widthEt));
    }

}
