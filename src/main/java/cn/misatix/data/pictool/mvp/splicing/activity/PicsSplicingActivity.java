package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

    /**
     * The joined length is capped too (a size every phone can show), and the common side shrinks
     * with it when the photos would run longer.
     */
    public static final int MAX_LENGTH = 8192;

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
     * Writes the joined picture and returns its {width, height}. Only the photos' sizes are read
     * first; each photo is decoded when it is drawn and recycled straight after.
     */
    public static int[] join(List<FileBean> photos, boolean vertical, File out) throws IOException {
        List<BitmapFactory.Options> sizes = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (FileBean photo : photos) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getSrcImgPath(), size);
            if (size.outWidth > 0 && size.outHeight > 0) {
                sizes.add(size);
                paths.add(photo.getSrcImgPath());
            }
        }
        if (sizes.isEmpty()) {
            throw new IOException("没有可用的图片");
        }
        // The common side is the smallest one among the photos (capped), so nothing is enlarged,
        // and no longer than keeps the joined length within MAX_LENGTH (less a pixel a photo for
        // the rounding of each length).
        int common = MAX_SIDE;
        float ratios = 0;
        for (BitmapFactory.Options b : sizes) {
            common = Math.min(common, vertical ? b.outWidth : b.outHeight);
            ratios += vertical ? b.outHeight / (float) b.outWidth : b.outWidth / (float) b.outHeight;
        }
        common = Math.max(1, Math.min(common, (int) ((MAX_LENGTH - sizes.size()) / ratios)));
        int total = 0;
        int[] lengths = new int[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            BitmapFactory.Options b = sizes.get(i);
            lengths[i] = vertical ? Math.max(1, Math.round(b.outHeight * (float) common / b.outWidth))
                    : Math.max(1, Math.round(b.outWidth * (float) common / b.outHeight));
            total += lengths[i];
        }
        int width = vertical ? common : total;
        int height = vertical ? total : common;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int offset = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Rect dst = vertical ? new Rect(0, offset, common, offset + lengths[i])
                    : new Rect(offset, 0, offset + lengths[i], common);
            Bitmap bitmap = Pic2PdfActivity.decode(paths.get(i), Math.max(common, lengths[i]));
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, paint);
                bitmap.recycle();
            }
            offset += lengths[i];
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        result.recycle();
        return new int[]{width, height};
    }
}
