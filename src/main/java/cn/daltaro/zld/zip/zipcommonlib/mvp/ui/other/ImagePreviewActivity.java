/*
 * Shows a swipeable pager of image files around the file passed in the intent, with a page
 * counter. setupData reads the file and source type from the intent and hands them to
 * ImagePreviewPresenter. onImagesLoaded receives the loaded list, keeps only existing image files,
 * refreshes the adapter and moves the pager to the passed file. onNewIntent repeats the load for a
 * new file while the activity stays open.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import cn.daltaro.zld.zipviewer.R;

import app.preview.ImagePreviewPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.PhotoPagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.PhotoViewPager;

import com.blankj.utilcode.util.FileUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contract.ImageDataSource;

import app.files.ActivityHelper;
import app.files.FileFormatUtils;

import app.storage.FileExtensions;

/**
 * 图片预览
 */

public class ImagePreviewActivity extends BaseActivity<ImagePreviewPresenter> implements ImageDataSource.ImagesLoadedListener {

    public static final String KEY_DATA = "key_data";
    public static final String KEY_FROM_TYPE = "key_from_type";
    public static final String KEY_CURRENT_POSITION = "key_current_postion";

    public PhotoViewPager viewPager;

    public TextView pageNumText;

    public FileBean currentFile;
    public int fromType;
    public int currentIndex;

    /**
     * The same list object is given to the adapter in setupViews and later to setData, and it is
     * cleared and refilled on each load.
     */
    public List<FileBean> imageList = new ArrayList<>();
    public PhotoPagerAdapter pagerAdapter;
    public AppCompatCheckBox checkBox;

    @Override
    public void setupViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        pageNumText = (TextView) findViewById(R.id.tv_num);
        checkBox = (AppCompatCheckBox) findViewById(R.id.check_box);

        pagerAdapter = new PhotoPagerAdapter(imageList, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        // Shows a 1-based count. With currentIndex 2 and 5 images, the int addition runs first,
        // giving 3, and the text becomes "3/5".
        pageNumText.setText(currentIndex + 1 + "/" + imageList.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentIndex follows swipes, so the counter matches the page on screen.
                currentIndex = position;
                pageNumText.setText(currentIndex + 1 + "/" + imageList.size());
            }
        });

        findViewById(R.id.iv_nav_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        loadIntentData();
    }

    public final void loadIntentData() {
        try {
            Bundle extras = getIntent().getExtras();
            String lastPath;
            if (currentFile == null) {
                lastPath = "";
            } else {
                lastPath = currentFile.getPath();
            }
            currentFile = (FileBean) extras.getSerializable(KEY_DATA);
            // fromType defaults to 10 when the extra is absent.
            fromType = extras.getInt(KEY_FROM_TYPE, 10);
            presenter.loadImages(fromType, currentFile);
        } catch (Exception e) {
            // Any exception, such as one from missing extras, is printed and swallowed, so the
            // page may get no new image list.
            e.printStackTrace();
        }
    }

    public final void updatePosition() {
        // indexOf returns -1 when currentFile is not in the filtered list, and currentIndex is
        // then -1.
        currentIndex = imageList.indexOf(currentFile);
        pageNumText.setText(currentIndex + 1 + "/" + imageList.size());
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(currentIndex, false);

    }

    @Override
    public void onImagesLoaded(List<FileBean> images) {
        imageList.clear();
        for (FileBean imgBean : images) {
            // An entry is kept only if its item type is 2, its extension is in IMAGE_EXTENSIONS
            // and its file exists.
            if (imgBean.getItemType() == 2 && Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileFormatUtils.getExtension(imgBean.getPath()))) {
                if (FileUtils.isFileExists(imgBean.getPath())) {
                    imageList.add(imgBean);
                }
            }
        }
        pagerAdapter.setData(imageList);
        // The position is set only after the adapter holds the new list, so the index is applied
        // to the new pages.
        updatePosition();
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new ImagePreviewPresenter();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, which loadIntentData then reads.
        setIntent(intent);
        loadIntentData();
        updatePosition();
    }

}
