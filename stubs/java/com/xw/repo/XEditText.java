// Stand-in for XEditText (com.xw.repo:xedittext), which the registry does not serve: an EditText with a
// trimmed-text getter, a clear listener and a text-change listener.
package com.xw.repo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {
    private OnXTextChangeListener xTextChangeListener;
    private OnClearListener clearListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub draws no clear icon and applies no separator pattern; the library shows a
        // clear drawable while the field has focus and text, and a tap on it empties the field.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public String getTrimmedString() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** Empties the field, as the clear icon does, and tells the clear listener. */
    public void clear() {
        setText("");
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.xTextChangeListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnClearListener {
        void onClear();
    }

    // ---- appended for the file manager: the same trimmed text under its other name ----

    public String getTextTrimmed() {
        return getTrimmedString();
    }
}
