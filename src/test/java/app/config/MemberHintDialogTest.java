/*
 * Shows each hint on a bare Robolectric activity, then checks its text and where its button or
 * call leads by reading the activity's queue of started activities.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;

/** A gate's answer to a free user: the VIP hint leads to the purchase page; the login answer to the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class MemberHintDialogTest {

    @Test
    public void theVipHintLeadsToThePurchasePageAndTheLoginAnswerToSignIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        MemberHintDialog.showVipHint(activity, "批量解压是会员功能，开通会员可无限使用", "解压_批量解压");
        // The hint is taken to be the dialog shown most recently.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("批量解压是会员功能，开通会员可无限使用",
                ((TextView) hint.findViewById(R.id.tv_dialog_content)).getText().toString());
        // A single click on the purchase row must both close the hint and start ComboActivity.
        hint.findViewById(R.id.rl_go_combo).performClick();
        assertFalse(hint.isShowing());
        // getNextStartedActivity removes the intent it returns, so the check after showLoginHint
        // sees only the next start.
        assertEquals(ComboActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No click is made here, so showLoginHint itself is expected to start the sign-in page.
        MemberHintDialog.showLoginHint(activity);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
