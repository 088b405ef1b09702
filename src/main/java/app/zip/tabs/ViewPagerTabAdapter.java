/*
 * Drives a MagicIndicator CommonNavigator with bold titles from titles and a short 10-dp rounded
 * line in text_main_selec under the current tab. The title text shifts to that same color when its
 * page is selected. Clicking a title selects that page in the shared ViewPager. The navigator
 * reads getCount for the tab count, then calls getTitleView for each index and getIndicator.
 */
package app.zip.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import util.DisplayUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import res.R;

public class ViewPagerTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * Kept by reference; getCount and getTitleView read it each time, so its size bounds the valid
     * positions.
     */
    public List<String> titles;

    public ViewPagerTabAdapter(Context context, ViewPager vp, List<String> list) {
        this.viewPager = vp;
        this.context = context;
        this.titles = list;
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at the fixed width set below rather than matching the title,
        // and the two interpolators shape how its edges move while the pager scrolls.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 10));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // Same color resource as the selected title text below, so the line and the active label
        // match.
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // The view is created anew for each position, and titles.get throws if position is out of
        // range.
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        colorTransitionPagerTitleView.setText(titles.get(position));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so each title's listener selects the page it was built for.
                viewPager.setCurrentItem(position);
            }
        });
        return colorTransitionPagerTitleView;
    }
}
