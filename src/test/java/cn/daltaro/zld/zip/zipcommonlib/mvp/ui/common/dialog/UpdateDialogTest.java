/*
 * Shows an UpdateDialog over a plain activity and checks how its status sets the buttons. With
 * status 4, cancel is hidden and the back key leaves the dialog showing. With status 3, cancel
 * comes back. Taps reach the listener and are recorded in order.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zipviewer.R;

/** The update dialog: its note, and a forced update (status 4/5) that offers no way out. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void aForcedUpdateHidesCancelAndReportsTheUpdateTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        UpdateDialog dialog = new UpdateDialog(activity, "1. 新增分卷解压");
        List<String> taps = new ArrayList<>();
        dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                taps.add("update");
            }

            @Override
            public void onCancel() {
                taps.add("cancel");
            }
        });
        // Status is set before show, so the dialog opens with cancel already hidden.
        dialog.setStatus(4);
        dialog.show();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1. 新增分卷解压", ((TextView) dialog.dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(View.GONE, dialog.cancelView.getVisibility());
        // Back is sent to the shown dialog itself, and a forced update keeps it open.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(dialog.dialog.isShowing());
        // The update button still reports through onConfirm.
        dialog.updateView.performClick();
        assertEquals("[update]", taps.toString());

        // Changing the status on a dialog that is already shown updates cancel's visibility
        // without showing it again.
        dialog.setStatus(3);
        assertEquals(View.VISIBLE, dialog.cancelView.getVisibility());
        dialog.cancelView.performClick();
        assertEquals("[update, cancel]", taps.toString());
        assertFalse(taps.isEmpty());
    }
}
