package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xw.repo.XEditText;

/**
 * The app's text field: XEditText with a trimmed-text getter, a setter that puts the cursor at the end,
 * and whether it offers a show-password toggle.
 */
public class MyXeditText extends XEditText {
    private boolean showPwd;

    public MyXeditText(Context context) {
        super(context);
    }

    public MyXeditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyXeditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getTextTrimmed() {
        return getTrimmedString();
    }

    public void setTextEx(CharSequence text) {
        setText(text);
        setSelection(getText() == null ? 0 : getText().length());
    }

    /** Whether the field offers its show-password toggle; the input type stays as the caller set it. */
    public void setShowPwd(boolean show) {
        this.showPwd = show;
    }

    public boolean isShowPwd() {
        return showPwd;
    }
}
