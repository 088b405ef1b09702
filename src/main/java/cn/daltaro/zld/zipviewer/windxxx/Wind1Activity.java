/*
 * Shows a banner carousel. onCreate inflates activity_wind_1 and sets loadBannerImage as the
 * banner's adapter. It then gives the banner three image paths and three tip texts, matched by
 * position.
 */
package cn.daltaro.zld.zipviewer.windxxx;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.daltaro.zld.zipviewer.R;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class Wind1Activity extends AppCompatActivity {

    public BGABanner banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_1);

        banner = findViewById(R.id.banner_guide_content);

        // The cast lets the method reference serve as a BGABanner.Adapter<ImageView, String>, so
        // each page's ImageView is filled from its String path.
        banner.setAdapter((BGABanner.Adapter<ImageView, String>) Wind1Activity.this::loadBannerImage);

        List<String> pics = Arrays.asList(
                "网络图片路径1",
                "网络图片路径2",
                "网络图片路径3");
        List<String> tips = Arrays.asList("提示文字1", "提示文字2", "提示文字3");
        banner.setData(pics, tips);

    }

    /**
     * Glide loads the path into the view. It shows R.mipmap.icon while loading and on failure,
     * crops to fill, and skips the fade animation.
     */
    private void loadBannerImage(BGABanner banner, ImageView imageView, String path, int i) {
        Glide.with(Wind1Activity.this)
                .load(path)
                .placeholder(R.mipmap.icon)
                .error(R.mipmap.icon)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }
}
