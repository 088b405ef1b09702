/*
 * Drives the help screens. A tutorial row in HelpActivity starts HelpDetailActivity with a
 * HelpDataBean extra, and that same intent is then launched to check the page's title and image
 * resource. Another row starts HelpSfxActivity. A second test taps a FAQ question and expects its
 * answer's visibility to flip.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zipviewer.R;

/** Help: the tutorial list opens a tutorial page with its title and picture; the split-volume FAQ opens its answers. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aTutorialRowOpensItsPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(11, help.adapter.getItemCount());
        help.findViewById(R.id.ll_question_2).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the next call sees
        // the following start.
        Intent detail = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        HelpDataBean bean = (HelpDataBean) detail.getSerializableExtra(HelpDetailActivity.KEY_HELP_DATA);
        assertEquals("解压步骤", bean.getDetailTitle());

        // The captured intent is reused to launch the page, so the extra is read exactly as it was
        // sent.
        HelpDetailActivity page = Robolectric.buildActivity(HelpDetailActivity.class, detail).setup().get();
        assertEquals("解压步骤", ((TextView) page.findViewById(R.id.tv_navigation_bar_center)).getText().toString());
        // getCreatedFromResId shows which drawable resource the image was loaded from.
        assertEquals(R.drawable.help_detail_2, shadowOf(page.detailImage.getDrawable()).getCreatedFromResId());

        // Resets the click time so the second tap is not dropped as too soon after the first.
        help.lastClickTime = 0;
        help.findViewById(R.id.ll_question_8).performClick();
        assertEquals(HelpSfxActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplitVolumeFaqOpensAnAnswerOnTap() {
        HelpSfxActivity faq = Robolectric.buildActivity(HelpSfxActivity.class).setup().get();
        View question = faq.findViewById(R.id.ll_question_1);
        View answer = faq.findViewById(R.id.tv_answer_1);
        // The answer's starting state is read first, so the check holds whether it starts open or
        // closed.
        int before = answer.getVisibility();
        question.performClick();
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, answer.getVisibility());
    }
}
