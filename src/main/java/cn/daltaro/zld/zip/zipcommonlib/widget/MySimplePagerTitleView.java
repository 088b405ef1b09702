package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title whose text is bold, and whose view is in the selected state (for selector
 * backgrounds), while its tab is selected.
 */
public class MySimplePagerTitleView extends SimplePagerTitleView {

    public MySimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        setSelected(true);
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        setSelected(false);
        invalidate();
    }
}
