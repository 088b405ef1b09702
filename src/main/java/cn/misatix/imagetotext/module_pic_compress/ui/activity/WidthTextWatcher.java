package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * In the custom-size dialog: while the ratio box is ticked, typing the width writes the matching
 * height (the ratio is the one of the two fields when the dialog opened, i.e. the photo's).
 */
public class WidthTextWatcher implements TextWatcher {

    public final SizeDialogConverter converter;
    public final CheckBox rate;
    public final EditText source;
    public final EditText target;
    /**
     * target / source of the photo.
     */
    public final float ratio;

    public WidthTextWatcher(SizeDialogConverter converter, CheckBox rate, EditText source, EditText target) {
        this.converter = converter;
        this.rate = rate;
        this.source = source;
        this.target = target;
        float from = parse(source.getText().toString());
        ratio = from > 0 ? parse(target.getText().toString()) / from : 0;
    }

    static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The write below would fire the other field's watcher: only a change typed by the user
        // (the source field has focus) is followed.
        if (!rate.isChecked() || ratio <= 0 || !source.hasFocus()) {
            return;
        }
        int value = Math.min(9999, Math.round(parse(s.toString()) * ratio));
        target.setText(String.valueOf(value));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
