/*
 * Builds one full-size ImageView per FileBean on demand, loads the file's path into it with Glide,
 * and removes pages once they leave the pager's window.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 图片预览的一页一张图。
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private List<FileBean> images;
    private final Context context;

    public PhotoPagerAdapter(List<FileBean> images, Context context) {
        this.images = images;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws. Because getItemPosition returns POSITION_NONE,
     * every existing page is rebuilt.
     */
    public void setData(List<FileBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path stored as the view's tag lets code holding only the view tell which image it
        // shows.
        imageView.setTag(images.get(position).getPath());
        Glide.with(context).load(images.get(position).getPath()).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no old page keeps its place, so after
        // notifyDataSetChanged it destroys and recreates every live page.
        return POSITION_NONE;
    }
}
