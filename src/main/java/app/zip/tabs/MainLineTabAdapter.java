/*
 * Drives a MagicIndicator CommonNavigator with bold titles from titles and a 42-dp line in
 * text_main_selec under the current tab. The title text moves to that same color when its page is
 * selected. Clicking a title selects that page in the shared ViewPager. The navigator reads
 * getCount for the tab count, then calls getTitleView for each index and getIndicator.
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

public class MainLineTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * Stored without copying; getCount and getTitleView read it on each call, so its size sets the
     * range of valid positions.
     */
    public List<String> titles;

    public MainLineTabAdapter(Context context, ViewPager vp, List<String> list) {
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
        // MODE_EXACTLY fixes the line at the width set below rather than the title's width, and
        // the interpolators shape how its edges move as the pager scrolls.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 42));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // Uses the same color resource as the selected title text, so the line and the active
        // label match.
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // A fresh view per position, so position must be within 0..titles.size()-1 for titles.get
        // to succeed.
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        colorTransitionPagerTitleView.setText(titles.get(position));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so each title selects its own page.
                viewPager.setCurrentItem(position);
            }
        });
        return colorTransitionPagerTitleView;
    }
}
