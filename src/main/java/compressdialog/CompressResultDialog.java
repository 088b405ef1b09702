/*
 * Routes each button to whichever of three listener interfaces is set, checking resultListener,
 * then actionListener, then onResultListener. Each setListener overload clears the other two
 * fields. The confirm label follows AppConfig.isVip() at construction and on init. Several methods
 * only forward to another: setPath, setMessage, reset, getButtonText, refreshVip, showDialog and
 * getAnchor.
 */
package compressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import cn.daltaro.zld.zipviewer.R;

/**
 * The "compression succeeded" dialog of the photo and video screens: a title, the storage path,
 * and save-to-album (or "我知道了" once saved), share, preview and close. The screens name its
 * members differently; each listener interface below serves one of them.
 */
public class CompressResultDialog extends Dialog implements View.OnClickListener {

    /**
     * getConfirmText returns one of these labels, so comparing against them shows which label the
     * button has.
     */
    public static final String TEXT_SAVE = "保存相册";
    public static final String TEXT_KNOWN = "我知道了";

    public interface ResultListener {
        void onConfirm();

        void onShare();

        void onPreview();

        void onClose();
    }

    /**
     * Every method defaults to empty, so an implementer overrides only what it needs; one click
     * calls both methods of its pair, e.g. onSave then onSaveClick.
     */
    public interface OnActionListener {
        default void onSave() {
        }

        default void onShare() {
        }

        default void onPreview() {
        }

        default void onSaveClick() {
        }

        default void onShareClick() {
        }

        default void onPreviewClick() {
        }

        default void onClose() {
        }
    }

    /**
     * Buttons map by position: confirm to onConfirm, share to onNeutral, preview to onCancel,
     * close to onClose.
     */
    public interface OnResultListener {
        void onClose();

        void onCancel();

        void onConfirm();

        void onNeutral();
    }

    public TextView titleText;
    public TextView contentText;
    public TextView confirmText;
    public TextView shareText;
    public TextView previewText;
    public View contentView;
    public ResultListener resultListener;
    public OnActionListener actionListener;
    public OnResultListener onResultListener;

    public CompressResultDialog(Context context) {
        super(context);
        contentView = View.inflate(context, R.layout.dialog_compress_result, null);
        setContentView(contentView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleText = contentView.findViewById(R.id.tv_title);
        contentText = contentView.findViewById(R.id.tv_content);
        confirmText = contentView.findViewById(R.id.tv_confirm);
        shareText = contentView.findViewById(R.id.tv_share_file);
        previewText = contentView.findViewById(R.id.tv_preview);
        confirmText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Back and outside taps do nothing; in onClick only the close icon dismisses, and the
        // other buttons leave closing to the listener.
        setCancelable(false);
        refreshVipState();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setPath(String path) {
        setContent(path);
    }

    public void setMessage(String message) {
        setTitle(message);
    }

    /**
     * Clearing the other two fields stops onClick, which checks resultListener first, from
     * reaching a listener set earlier.
     */
    public void setListener(ResultListener listener) {
        resultListener = listener;
        actionListener = null;
        onResultListener = null;
    }

    public void setListener(OnActionListener listener) {
        actionListener = listener;
        resultListener = null;
        onResultListener = null;
    }

    public void setListener(OnResultListener listener) {
        onResultListener = listener;
        resultListener = null;
        actionListener = null;
    }

    /**
     * Back to the empty state before the dialog is reused.
     */
    public void init() {
        // Clears both texts but keeps the listener, and re-reads the VIP state so the label
        // follows any change since the last show.
        titleText.setText("");
        contentText.setText("");
        refreshVipState();
    }

    public void reset() {
        init();
    }

    public String getConfirmText() {
        return confirmText.getText().toString();
    }

    public String getButtonText() {
        return getConfirmText();
    }

    public View getContentView() {
        return contentView;
    }

    public View getAnchor() {
        return contentView;
    }

    /**
     * A VIP's results are saved to the album already, so the button only closes the dialog.
     */
    public void refreshVipState() {
        confirmText.setText(AppConfig.isVip() ? TEXT_KNOWN : TEXT_SAVE);
    }

    public void refreshVip() {
        refreshVipState();
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, a confirm, share or preview click does nothing and the dialog
        // stays open.
        if (id == R.id.tv_confirm) {
            if (resultListener != null) {
                resultListener.onConfirm();
            } else if (actionListener != null) {
                actionListener.onSave();
                actionListener.onSaveClick();
            } else if (onResultListener != null) {
                onResultListener.onConfirm();
            }
        } else if (id == R.id.tv_share_file) {
            if (resultListener != null) {
                resultListener.onShare();
            } else if (actionListener != null) {
                actionListener.onShare();
                actionListener.onShareClick();
            } else if (onResultListener != null) {
                onResultListener.onNeutral();
            }
        } else if (id == R.id.tv_preview) {
            if (resultListener != null) {
                resultListener.onPreview();
            } else if (actionListener != null) {
                actionListener.onPreview();
                actionListener.onPreviewClick();
            } else if (onResultListener != null) {
                onResultListener.onCancel();
            }
        } else if (id == R.id.iv_close) {
            // Dismissed before the listener is notified.
            dismiss();
            if (resultListener != null) {
                resultListener.onClose();
            } else if (actionListener != null) {
                actionListener.onClose();
            } else if (onResultListener != null) {
                onResultListener.onClose();
            }
        }
    }
}
