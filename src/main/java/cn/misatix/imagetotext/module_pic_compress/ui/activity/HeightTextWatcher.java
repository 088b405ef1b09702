package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * In the custom-size dialog: while the ratio box is ticked, typing the height writes the matching
 * width; the same rule as WidthTextWatcher with the two fields the other way round.
 */
public class HeightTextWatcher extends WidthTextWatcher {

    public HeightTextWatcher(SizeDialogConverter converter, CheckBox rate, EditText source, EditText target) {
        super(converter, rate, source, target);
    }
}
