/*
 * Turns the photos passed in by the launcher into one PDF. setupViews copies the list and proposes
 * a file name from the first photo's title. makePdf finds a free file name in the compress folder,
 * runs writePdf on an io thread and reports the page count and file size on the main thread.
 * writePdf decodes each photo through decode, which downsamples large images, and draws it centred
 * on its own page; PicsSplicingActivity reuses decode as well.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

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
 * Photos to one PDF: the photos prepared by the home page (extra "data", a list of FileBean) go
 * one to an A4 page each, in order, into a PDF in the compress folder.
 */
public class Pic2PdfActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    /**
     * A4 in PostScript points.
     */
    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;
    /**
     * Blank border kept on every side of a page, so the photo is scaled into the 555 by 802 area
     * inside it.
     */
    public static final int PAGE_MARGIN = 20;

    public List<FileBean> photos = new ArrayList<>();
    public TextView countText;
    public TextView nameText;
    public TextView resultText;
    /**
     * Set only after a successful write; the absolute path of the PDF last produced.
     */
    public String pdfPath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pic_to_pdf;
    }

    @Override
    public void setupData() {
        countText = findViewById(R.id.tv_count);
        nameText = findViewById(R.id.tv_name);
        resultText = findViewById(R.id.tv_result);
        ((TextView) findViewById(R.id.tv_navigation_bar_center)).setText("图片转PDF");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setupViews() {
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof List) {
            // The extra is copied, so later changes here do not touch the intent's list; anything
            // that is not a List leaves photos empty, which closes the screen.
            photos = new ArrayList<>((List<FileBean>) data);
        }
        if (photos.isEmpty()) {
            showToast("请选择图片");
            finish();
            return;
        }
        countText.setText("共" + photos.size() + "张图片");
        String title = photos.get(0).getFileTitle();
        int dot = title == null ? -1 : title.lastIndexOf('.');
        // The title without its extension becomes the proposed PDF name, e.g. IMG_001.jpg gives
        // IMG_001; a missing title falls back to the screen title.
        nameText.setText(title == null ? "图片转PDF" : (dot > 0 ? title.substring(0, dot) : title));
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
            makePdf();
        }
    }

    public final void makePdf() {
        File dir = new File(StoragePaths.COMPRESS_DIR);
        dir.mkdirs();
        // The trimmed text of nameText is the base of the file name; clashes get (1), (2) and so
        // on.
        File out = new File(dir, nameText.getText().toString().trim() + ".pdf");
        for (int n = 1; out.exists(); n++) {
            out = new File(dir, nameText.getText().toString().trim() + "(" + n + ").pdf");
        }
        // An effectively final copy of out for the lambdas, and a copy of photos so the background
        // work reads a fixed list.
        File target = out;
        List<FileBean> list = new ArrayList<>(photos);
        showLoadingDialog();
        presenter.attachDisposable(Observable.fromCallable(() -> writePdf(list, target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pages -> {
                    dismissLoadingDialog();
                    pdfPath = target.getAbsolutePath();
                    resultText.setText("已生成" + pages + "页PDF：" + pdfPath + " (" + ConvertUtils.byte2FitMemorySize(target.length()) + ")");
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    showToast("转换成功");
                }, throwable -> {
                    dismissLoadingDialog();
                    // A failed or empty run removes any partly written file.
                    target.delete();
                    showToast("转换失败");
                }));
    }

    /**
     * One page for each photo, the photo fitted inside the margins; returns the page count.
     */
    public static int writePdf(List<FileBean> photos, File out) throws IOException {
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int pages = 0;
        try {
            for (FileBean photo : photos) {
                // Photos are decoded with their longer side near 1190 pixels, twice the page width
                // in points.
                Bitmap bitmap = decode(photo.getSrcImgPath(), 2 * PAGE_WIDTH);
                if (bitmap == null) {
                    // Unreadable photos are skipped and take no page number, so pages stay
                    // numbered 1, 2, 3 without gaps.
                    continue;
                }
                PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pages + 1).create();
                PdfDocument.Page page = document.startPage(info);
                Canvas canvas = page.getCanvas();
                canvas.drawColor(Color.WHITE);
                // Fits the photo inside the margins and keeps its aspect ratio: a 2000 by 1500
                // bitmap gives min(555/2000, 802/1500) = 0.2775, so it is drawn 555 by 416 at left
                // 20, top 213.
                float scale = Math.min((PAGE_WIDTH - 2f * PAGE_MARGIN) / bitmap.getWidth(),
                        (PAGE_HEIGHT - 2f * PAGE_MARGIN) / bitmap.getHeight());
                int w = Math.round(bitmap.getWidth() * scale);
                int h = Math.round(bitmap.getHeight() * scale);
                int left = (PAGE_WIDTH - w) / 2;
                int top = (PAGE_HEIGHT - h) / 2;
                canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
                document.finishPage(page);
                // Recycling after finishPage keeps only one decoded photo in memory at a time.
                bitmap.recycle();
                pages++;
            }
            if (pages == 0) {
                // With no page drawn, the document is not written and the caller's error path
                // runs.
                throw new IOException("没有可用的图片");
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                document.writeTo(fos);
            }
        } finally {
            // Closes the document on success and on every exception.
            document.close();
        }
        return pages;
    }

    /**
     * The photo decoded with its longer side brought near maxSide, or null.
     */
    public static Bitmap decode(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the bounds non-positive, giving null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Halves while one more halving still leaves the longer side at least maxSide: for 4000 by
        // 3000 and maxSide 1190, 4000/2 = 2000 passes and 4000/4 = 1000 fails, so sample is 2 and
        // the decode is 2000 by 1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
