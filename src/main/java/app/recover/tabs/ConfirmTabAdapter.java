/*
 * Supplies a MagicIndicator CommonNavigator with one bold title view for each string in titles and
 * a short rounded line indicator. Tapping a title switches the shared ViewPager to that page. The
 * navigator calls getCount for the tab count, then getTitleView for each index and getIndicator,
 * so titles must stay in step with the pager's pages. showConfirmDialog is a separate entry point:
 * it shows a reusable dialog whose confirm button moves the pager to a given page and whose cancel
 * button only closes it.
 */
package app.recover.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;

import util.DisplayUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import res.R;

public class ConfirmTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public ViewPager viewPager;
    /**
     * The list is stored as passed, not copied. getCount and getTitleView read it on every call,
     * so its current size bounds the valid indexes.
     */
    public List<String> titles;

    public ConfirmTabAdapter(Context context, ViewPager viewPager, List<String> titles) {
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
        // MODE_EXACTLY draws the line at the fixed width set below instead of stretching it to the
        // title. The accelerate and decelerate interpolators shape how its leading and trailing
        // edges move while the pager scrolls.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
        indicator.setLineWidth(DisplayUtils.dpToPx(context, 10));
        indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        // A fresh view is built for each index i, and i must lie in 0..titles.size()-1 or
        // titles.get throws. The text shifts from text_gray_222222 to text_main_selec as its page
        // becomes selected.
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        colorTransitionPagerTitleView.setText(titles.get(i));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches select page i in the shared viewPager, so a tap behaves the same
                // whether or not the host is AllRecoverListNewActivity.
                if (context instanceof AllRecoverListNewActivity) {
                    AllRecoverListNewActivity activity = (AllRecoverListNewActivity) context;
                    viewPager.setCurrentItem(i);
                } else {
                    ViewPager vp = viewPager;
                    vp.setCurrentItem(i);
                }
            }
        });
        return colorTransitionPagerTitleView;
    }

    /**
     * Created on the first showConfirmDialog call and kept for later calls.
     */
    public BaseHitDialog dialog;

    public final void showConfirmDialog(final int i) {
        // Creating the dialog lazily gives one dialog per adapter, so repeated calls reuse it
        // rather than building new ones.
        if (dialog == null) {
            dialog = new BaseHitDialog(context, "确定取消选中的文件吗?", null, null);
        }
        // The listener is replaced on every call, so a reused dialog acts on the latest i. For
        // example, calling with 1 and then with 2 makes confirm select page 2.
        dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the page change, so it closes whatever
                // setCurrentItem then does.
                dialog.dismiss();
                ViewPager vp = viewPager;
                vp.setCurrentItem(i);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
