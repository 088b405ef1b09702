package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.pictool.core.FileBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import presenter.BasePresenter;

/**
 * Photo splicing: the photos prepared by the home page (extra "data", a list of FileBean) are
 * joined top to bottom (all scaled to one width) or left to right (all scaled to one height) into
 * one JPEG in the album folder.
 */
public class PicsSplicingActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    /**
     * The common side of the joined photos is capped so the result stays decodable.
     */
    public static final int MAX_SIDE = 1080;

    public List<FileBean> photos = new ArrayList<>();
    public TextView countText;
    public TextView resultText;
    public ImageView resultImage;
    public RadioGroup directionGroup;
    public String resultPath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pics_splicing;
    }

    @Override
    public void setupData() {
        countText = findViewById(R.id.tv_count);
        resultText = findViewById(R.id.tv_result);
        resultImage = findViewById(R.id.mPhotoIv);
        directionGroup = findViewById(R.id.rg_direction);
        ((TextView) findViewById(R.id.tv_navigation_bar_center)).setText("图片拼接");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setupViews() {
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof List) {
            photos = new ArrayList<>((List<FileBean>) data);
        }
        if (photos.size() < 2) {
            showToast("请至少选择两张图片");
            finish();
            return;
        }
        countText.setText("共" + photos.size() + "张图片");
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.mStartCompressTv) {
            splice();
        }
    }

    public final void splice() {
        boolean vertical = directionGroup.getCheckedRadioButtonId() != R.id.rb_horizontal;
        File dir = new File(StoragePaths.CAMERA_DIR);
        dir.mkdirs();
        File out = new File(dir, "图片拼接" + System.currentTimeMillis() + ".jpg");
        List<FileBean> list = new ArrayList<>(photos);
        showLoadingDialog();
        presenter.attachDisposable(Observable.fromCallable(() -> join(list, vertical, out))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> {
                    dismissLoadingDialog();
                    resultPath = out.getAbsolutePath();
                    resultText.setText("已保存至相册：" + resultPath + " (" + size[0] + "*" + size[1] + ")");
                    resultImage.setImageURI(Uri.fromFile(out));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                    showToast("拼接成功");
                }, throwable -> {
                    dismissLoadingDialog();
                    out.delete();
                    showToast("拼接失败");
                }));
    }

    /**
     * Writes the joined picture and returns its {width, height}.
     */
    public static int[] join(List<FileBean> photos, boolean vertical, File out) throws IOException {
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (FileBean photo : photos) {
                Bitmap bitmap = Pic2PdfActivity.decode(photo.getSrcImgPath(), 2 * MAX_SIDE);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            if (bitmaps.isEmpty()) {
                throw new IOException("没有可用的图片");
            }
            // The common side is the smallest one among the photos (capped), so nothing is enlarged.
            int common = MAX_SIDE;
            for (Bitmap b : bitmaps) {
                common = Math.min(common, vertical ? b.getWidth() : b.getHeight());
            }
            int total = 0;
            int[] lengths = new int[bitmaps.size()];
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                lengths[i] = vertical ? Math.max(1, Math.round(b.getHeight() * (float) common / b.getWidth()))
                        : Math.max(1, Math.round(b.getWidth() * (float) common / b.getHeight()));
                total += lengths[i];
            }
            int width = vertical ? common : total;
            int height = vertical ? total : common;
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            int offset = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Rect dst = vertical ? new Rect(0, offset, common, offset + lengths[i])
                        : new Rect(offset, 0, offset + lengths[i], common);
                canvas.drawBitmap(bitmaps.get(i), null, dst, paint);
                offset += lengths[i];
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            result.recycle();
            return new int[]{width, height};
        } finally {
            for (Bitmap b : bitmaps) {
                b.recycle();
            }
        }
    }
}
