/*
 * Fills one feedback row from a UserFeedbackListBean: the content, a formatted time, the reply
 * text and two visibility flags that depend on whether a reply exists.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zipviewer.R;

/**
 * The user's feedback, newest first as the server sends it: the text, its time, and the reply when there is one.
 */
public class FeedBackListAdapter extends BaseQuickAdapter<UserFeedbackListBean, BaseViewHolder> {

    public FeedBackListAdapter(List<UserFeedbackListBean> data) {
        super(R.layout.item_feedback, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UserFeedbackListBean item) {
        holder.setText(R.id.tv_content, item.getContent());
        // create_time is read as seconds since the epoch and multiplied by 1000 to give
        // milliseconds for Date. The pattern prints year-month-day and then 24-hour time, in the
        // device's default time zone.
        holder.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(item.getCreate_time() * 1000)));
        // A null or empty reply counts as no reply.
        boolean replied = !TextUtils.isEmpty(item.getReply());
        holder.setText(R.id.tv_reply, replied ? "回复：" + item.getReply() : "");
        holder.getView(R.id.tv_reply).setVisibility(replied ? View.VISIBLE : View.GONE);
        // The unread dot needs both a reply and is_read equal to 0, so unanswered feedback never
        // shows it, whatever is_read holds.
        holder.getView(R.id.iv_unread).setVisibility(item.getIs_read() == 0 && replied ? View.VISIBLE : View.GONE);
    }
}
