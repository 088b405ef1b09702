/*
 * Drives a MagicIndicator CommonNavigator with bold titles from titles and a 40-dp gray line under
 * the current tab. Clicking a title selects that page in the shared ViewPager. Because the normal
 * and selected text colors are the same, the moving line is the only visual cue for selection. The
 * navigator reads getCount, then calls getTitleView for each index and getIndicator.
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

public class GrayLineTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * Kept by reference; getCount and getTitleView read it each time, so indexes must stay below
     * its size.
     */
    public List<String> titles;

    public GrayLineTabAdapter(Context context, ViewPager vp, List<String> list) {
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
        // MODE_EXACTLY keeps the line at the fixed width set below whatever the title's width, and
        // the two interpolators shape how its edges move while the pager scrolls.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 40));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_gray_666666));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // The view is created anew for each position, and titles.get throws if position is outside
        // the list.
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        // Both colors are text_gray_222222, so the title text does not change color when its page
        // is selected.
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_gray_222222));
        colorTransitionPagerTitleView.setText(titles.get(position));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so each listener selects the page its own title was built
                // for.
                viewPager.setCurrentItem(position);
            }
        });
        return colorTransitionPagerTitleView;
    }
}
