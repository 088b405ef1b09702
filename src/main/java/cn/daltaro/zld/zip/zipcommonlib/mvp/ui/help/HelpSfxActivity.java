/*
 * Shows a help page of five collapsible question rows and a back button. setupViews looks up each
 * answer text and arrow image and sends clicks on the five question rows and the left navigation
 * icon to this activity. onClick then toggles the matching answer and its arrow, or finishes the
 * activity. Whether an answer is open is held only in that view's visibility, not in a separate
 * field.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import cn.daltaro.zld.zipviewer.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;


import app.files.ActivityHelper;

public class HelpSfxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * arrowN and answerN are paired by number: tapping row ll_question_N toggles answerN and turns
     * arrowN.
     */
    public ImageView arrow1;
    public ImageView arrow2;
    public ImageView arrow3;
    public ImageView arrow4;
    public ImageView arrow5;
    public TextView answer1;
    public TextView answer2;
    public TextView answer3;
    public TextView answer4;
    public TextView answer5;

    /**
     * This page makes no presenter calls, so nothing is injected here.
     */
    @Override
    public void inject() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_help_sfx;
    }

    @Override
    public void setupViews() {

        arrow1 = (ImageView) findViewById(R.id.iv_down_1);
        arrow2 = (ImageView) findViewById(R.id.iv_down_2);
        arrow3 = (ImageView) findViewById(R.id.iv_down_3);
        arrow4 = (ImageView) findViewById(R.id.iv_down_4);
        arrow5 = (ImageView) findViewById(R.id.iv_down_5);
        answer1 = (TextView) findViewById(R.id.tv_answer_1);
        answer2 = (TextView) findViewById(R.id.tv_answer_2);
        answer3 = (TextView) findViewById(R.id.tv_answer_3);
        answer4 = (TextView) findViewById(R.id.tv_answer_4);
        answer5 = (TextView) findViewById(R.id.tv_answer_5);

        // Only the row containers get listeners, so an answer and its arrow change only through a
        // tap on their row.
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_question_1) {
            // Only GONE counts as closed, so an answer left VISIBLE or INVISIBLE is hidden by the
            // next tap. Opening sets the arrow to 180 degrees and closing sets it back to 0. These
            // are absolute angles rather than added turns, so repeated taps cannot drift.
            if (answer1.getVisibility() == View.GONE) {
                answer1.setVisibility(View.VISIBLE);
                arrow1.setRotation(180);
            } else {
                answer1.setVisibility(View.GONE);
                arrow1.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_2) {

            if (answer2.getVisibility() == View.GONE) {
                answer2.setVisibility(View.VISIBLE);
                arrow2.setRotation(180);
            } else {
                answer2.setVisibility(View.GONE);
                arrow2.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_3) {

            if (answer3.getVisibility() == View.GONE) {
                answer3.setVisibility(View.VISIBLE);
                arrow3.setRotation(180);
            } else {
                answer3.setVisibility(View.GONE);
                arrow3.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_4) {

            if (answer4.getVisibility() == View.GONE) {
                answer4.setVisibility(View.VISIBLE);
                arrow4.setRotation(180);
            } else {
                answer4.setVisibility(View.GONE);
                arrow4.setRotation(0);
            }
        } else if (v.getId() == R.id.ll_question_5) {
            if (answer5.getVisibility() == View.GONE) {
                answer5.setVisibility(View.VISIBLE);
                arrow5.setRotation(180);
            } else {
                answer5.setVisibility(View.GONE);
                arrow5.setRotation(0);

            }
        } else if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();

        }
    }
}
