// Stands in for MagicIndicator (com.github.hackware1993:MagicIndicator), which the registry does not serve:
// a rounded line under the current title, sliding with the pages.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line as wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line as wide as the title's text (here the view less its padding). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line of the width set by setLineWidth. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only the first colour is drawn here, while the library's indicator blends between the listed
     * colours as the pages slide.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!colors.isEmpty()) {
            paint.setColor(colors.get(0));
        }
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float[] edges(PositionData d) {
        if (mode == MODE_EXACTLY) {
            float c = d.mLeft + d.width() / 2f;
            return new float[]{c - lineWidth / 2, c + lineWidth / 2};
        }
        // MODE_WRAP_CONTENT also gets the title's full edges here, as PositionData holds no text
        // bounds; the library narrows the line to the text.
        return new float[]{d.mLeft, d.mRight};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        float[] a = edges(current);
        float[] b = edges(next);
        rect.left = a[0] + (b[0] - a[0]) * startInterpolator.getInterpolation(positionOffset);
        rect.right = a[1] + (b[1] - a[1]) * endInterpolator.getInterpolation(positionOffset);
        rect.bottom = getHeight();
        rect.top = getHeight() - lineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page snaps the line to that title here, while the library leaves
        // onPageSelected empty and moves the line only from onPageScrolled.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = java.util.Arrays.asList(colors);
    }

    public Paint getPaint() {
        return paint;
    }
}
