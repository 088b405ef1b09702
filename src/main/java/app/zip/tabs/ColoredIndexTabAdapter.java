/*
 * Feeds a MagicIndicator CommonNavigator with bold titles taken from titles, and a click on a
 * title selects the matching ViewPager page. The line indicator is hidden. Selection shows through
 * the title's selected text color instead, and the first three positions each get their own
 * background drawable. The navigator reads getCount for the tab count, then calls getTitleView for
 * each index and getIndicator.
 */
package app.zip.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.widget.MySimplePagerTitleView;

import util.DisplayUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import res.R;

public class ColoredIndexTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * Read directly by getCount and getTitleView, so indexes run from 0 to titles.size()-1.
     */
    public List<String> titles;

    public ColoredIndexTabAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
        // A 0-dp width in MODE_EXACTLY, together with the transparent color below, leaves no
        // visible line, but an indicator object is still supplied to the navigator.
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 0));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.transparent));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        // Each call creates a new view, so the background set further down applies to this index
        // alone.
        MySimplePagerTitleView colorTransitionPagerTitleView = new MySimplePagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        // The selected color comes from a parsed hex string, not a color resource like the normal
        // color.
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FE9502"));
        colorTransitionPagerTitleView.setText(titles.get(i));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is final, so the listener keeps the index this view was built for.
                viewPager.setCurrentItem(i);
            }
        });
        // Only indexes 0, 1 and 2 get a background. With four titles, index 3 keeps the view's
        // default background.
        if (i == 0) {
            colorTransitionPagerTitleView.setBackgroundResource(R.drawable.bg_yzm_tab_1);
        }
        if (i == 1) {
            colorTransitionPagerTitleView.setBackgroundResource(R.drawable.bg_yzm_tab_2);
        }
        if (i == 2) {
            colorTransitionPagerTitleView.setBackgroundResource(R.drawable.bg_yzm_tab_3);
        }
        return colorTransitionPagerTitleView;
    }
}
