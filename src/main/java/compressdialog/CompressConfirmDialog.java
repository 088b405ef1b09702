/*
 * Shows a two-button dialog that can only be left through its buttons; each click closes it, then
 * calls onConfirm or onRetry by the view's id.
 */
package compressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.daltaro.zld.zipviewer.R;

/**
 * Asked after a photo compression: keep the result (confirm) or compress again another way
 * (retry).
 */
public class CompressConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ActionListener {
        void onConfirm();

        void onRetry();
    }

    public ActionListener listener;

    public CompressConfirmDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_compress_confirm, null);
        setContentView(view);
        if (getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_retry).setOnClickListener(this);
        // Back and outside taps do nothing.
        setCancelable(false);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm();
        } else if (v.getId() == R.id.tv_retry) {
            listener.onRetry();
        }
    }
}
