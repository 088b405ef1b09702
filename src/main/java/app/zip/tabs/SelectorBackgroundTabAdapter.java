/*
 * Supplies a MagicIndicator CommonNavigator with bold 14-dip titles that each carry the
 * selector_zip_tab background. A click on a title selects its page in the shared ViewPager. The
 * line indicator is hidden, so selection shows through the title's colors and its background
 * drawable. The navigator reads getCount, then calls getTitleView for each index and getIndicator.
 */
package app.zip.tabs;

import android.content.Context;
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

public class SelectorBackgroundTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * Read directly on each getCount and getTitleView call, so indexes must stay below its size.
     */
    public List<String> titles;

    public SelectorBackgroundTabAdapter(Context context, ViewPager viewPager, List<String> titles) {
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
        // visible line while still supplying an indicator object.
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 0));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.transparent));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        // Each index gets its own new view, and titles.get throws if i is outside the list.
        MySimplePagerTitleView colorTransitionPagerTitleView = new MySimplePagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        // Selected text turns white and unselected text uses text_gray_222222; the background set
        // below is what sits behind that text.
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.white));
        colorTransitionPagerTitleView.setText(titles.get(i));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // i is final, so each listener selects the page for its own title.
                    viewPager.setCurrentItem(i);
            }
        });
        // Unlike per-index backgrounds, every title receives the same drawable, whatever the title
        // count.
        colorTransitionPagerTitleView.setBackgroundResource(R.drawable.selector_zip_tab);
        return colorTransitionPagerTitleView;
    }
}
