/*
 * Converts one picture to another format. The photo path comes from the launching intent, or from
 * a gallery pick that pathOf turns into a file path. showPhoto keeps it in photoPath and displays
 * it. The convert button builds a free output name from the selected format and hands source,
 * target and format to the presenter. The presenter reports back through showInAlbum, which
 * records and shows the path and asks the media scanner to index the new file; photoPath is the
 * only state linking the pick to the conversion.
 */
package cn.misatix.data.pictool.mvp.format;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.files.FileExistence;
import app.storage.StoragePaths;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import contract.ImageConvertContract;
import imageconvert.ImageConvertPresenter;

/**
 * Picture format conversion: one photo (extra "PHOTO_INFO", or picked from the gallery) is
 * written again as JPG, PNG or WEBP into the album folder by ImageConvertPresenter.
 */
public class PicFormatActivity extends BaseActivity<ImageConvertPresenter>
        implements ImageConvertContract.View, View.OnClickListener {

    public static final String PHOTO_INFO = "PHOTO_INFO";
    /**
     * The request code that onActivityResult matches to recognise the gallery pick.
     */
    public static final int REQUEST_PICK_PHOTO = 0x231;

    public ImageView photoImage;
    public TextView pathText;
    public TextView resultText;
    public RadioGroup formatGroup;
    public String photoPath;
    /**
     * Set only by showInAlbum; holds the last file the presenter wrote.
     */
    public String lastResultPath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pic_format;
    }

    @Override
    public void setupData() {
        photoImage = findViewById(R.id.mPhotoIv);
        pathText = findViewById(R.id.tv_path);
        resultText = findViewById(R.id.tv_result);
        formatGroup = findViewById(R.id.mPhotoFormatRg);
        ((TextView) findViewById(R.id.tv_navigation_bar_center)).setText("图片格式转换");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.tv_choose_photo).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        // Uses pathText and photoImage through showPhoto, so the views found in setupData must
        // already be set.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString(PHOTO_INFO) != null) {
            showPhoto(extras.getString(PHOTO_INFO));
        }
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new ImageConvertPresenter();
        }
    }

    /**
     * Also called from onActivityResult; the image view loads a file URI, so path must be a plain
     * file path.
     */
    public final void showPhoto(String path) {
        photoPath = path;
        pathText.setText(path);
        photoImage.setImageURI(Uri.fromFile(new File(path)));
    }

    /**
     * JPEG, PNG or WEBP as the radio buttons say.
     */
    public final Bitmap.CompressFormat selectedFormat() {
        int id = formatGroup.getCheckedRadioButtonId();
        if (id == R.id.mPNGFormatRb) {
            return Bitmap.CompressFormat.PNG;
        }
        if (id == R.id.mWEBPFormatRb) {
            return Bitmap.CompressFormat.WEBP;
        }
        // No checked button (id -1), or any other id, falls back to JPEG.
        return Bitmap.CompressFormat.JPEG;
    }

    public final void startConvert() {
        // Guards against both cases: nothing picked yet, and a path that no longer points at a
        // regular file.
        if (photoPath == null || !new File(photoPath).isFile()) {
            showToast("请先选择图片");
            return;
        }
        Bitmap.CompressFormat format = selectedFormat();
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        String name = new File(photoPath).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot starts the extension, and a leading dot (dot 0) keeps the whole name:
        // cat.jpg gives cat_转换, while .nomedia gives .nomedia_转换.
        String base = (dot > 0 ? name.substring(0, dot) : name) + "_转换";
        File dir = new File(StoragePaths.CAMERA_DIR);
        dir.mkdirs();
        File out = new File(dir, base + ext);
        // Numbers clashing names from 1 upwards, giving cat_转换.png, then cat_转换(1).png, then
        // cat_转换(2).png, until a free name is found.
        for (int n = 1; out.exists(); n++) {
            out = new File(dir, base + "(" + n + ")" + ext);
        }
        presenter.convertFormat(photoPath, out.getAbsolutePath(), format);
    }

    @Override
    public void showInAlbum(String newPath) {
        lastResultPath = newPath;
        resultText.setText("已保存：" + newPath);
        // Broadcasts a scan request for the new file so that media apps can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_choose_photo) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else if (id == R.id.mStartCompressTv) {
            startConvert();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and results without a URI.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = pathOf(data.getData());
            if (path != null) {
                showPhoto(path);
            } else {
                showToast("无法读取图片");
            }
        }
    }

    /**
     * A file path for the picked picture: the file itself, the media store's path, or a copy in
     * the cache folder.
     */
    public final String pathOf(Uri uri) {
        String path = FileExistence.getPathFromUri(this, uri);
        // A file URI, or a resolved path that exists as a regular file, is used directly without
        // copying.
        if ("file".equals(uri.getScheme()) || (path != null && new File(path).isFile())) {
            return path;
        }
        // Otherwise the content is copied into the app cache under a time-stamped name with no
        // extension, and the copy's path is returned.
        File copy = new File(getCacheDir(), "format_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
