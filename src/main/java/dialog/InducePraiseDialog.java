package dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.files.AlertHelper;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * The prompt that invites the user to rate the app (the "induce" praise step): go to the store
 * rating, or close.
 */
public class InducePraiseDialog {

    /** Told whether the user went to rate or closed the prompt. */
    public interface OnPraiseListener {
        void onCancel();

        void onPraise();
    }

    /** The same prompt's listener under the names the archive preview uses. */
    public interface Listener {
        void onPraise();

        void onDismiss();
    }

    public Activity activity;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView contentView;
    public OnPraiseListener onPraiseListener;
    public Listener listener;

    public InducePraiseDialog(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_induce_praise, null);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            AlertHelper.showRateDialog(activity);
            dismiss();
            if (onPraiseListener != null) onPraiseListener.onPraise();
            if (listener != null) listener.onPraise();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (onPraiseListener != null) onPraiseListener.onCancel();
            if (listener != null) listener.onDismiss();
        });
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
    }

    /** A null config keeps the layout's own texts. */
    public void bindConfig(PraiseCloseConfigBean.InducePraiseConfigBean config) {
        if (config != null) {
            titleView.setText(config.getTitle());
            contentView.setText(config.getContent());
        }
    }

    public void setOnPraiseListener(OnPraiseListener listener) {
        this.onPraiseListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
