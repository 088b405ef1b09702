/*
 * Each public method returns at once without an attached view or a path. It then does the file
 * work in an RxJava Observable on the io scheduler and handles the result or error on the main
 * thread, checking the view again because it can detach in between. addWatermark renders every
 * page through watermark into a new PDF in the cache folder. exportPdf and sharePdf both go
 * through copy: the first then asks for a media scan, the second opens a share chooser through a
 * FileProvider URI. Every subscription is handed to addDisposable so it is held by the presenter.
 */
package presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import contract.PDFPreviewContract;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The PDF preview's work: a copy with a text watermark on every page, saving a copy under a name,
 * and sharing a copy under a name.
 */
public class PDFPreviewPresenter extends BasePresenter<PDFPreviewContract.PreviewView> {

    /** Draws text diagonally, repeated over every page, into a new PDF in the cache folder. */
    public void addWatermark(String path, String text) {
        // Nothing is shown in this case, not even the loading dialog, so the screen gets no
        // answer.
        if (view == null || path == null) {
            return;
        }
        // The millisecond timestamp gives each run its own output name, so an earlier watermarked
        // copy is not overwritten.
        File out = new File(view.getViewContext().getCacheDir(), "watermark_" + System.currentTimeMillis() + ".pdf");
        view.showLoadingDialog();
        // An IOException from watermark is passed by fromCallable to the error consumer, which
        // closes the dialog and shows a failure toast.
        addDisposable(Observable.fromCallable(() -> {
                    watermark(new File(path), out, text);
                    return out.getAbsolutePath();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The dialog is dismissed before onWatermarkReady, so the view can open the
                    // result without the dialog still on top.
                    if (view != null) {
                        view.dismissLoadingDialog();
                        view.onWatermarkReady(result);
                    }
                }, e -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        view.showToast("添加水印失败");
                    }
                }));
    }

    /** Copies src to dir/name; a file of that name is replaced. */
    public void exportPdf(String dir, String name, String src) {
        if (view == null || src == null) {
            return;
        }
        // Unlike sharePdf, no ".pdf" is added here, so name must already carry the extension the
        // caller wants.
        File target = new File(dir, name);
        addDisposable(Observable.fromCallable(() -> {
                    copy(new File(src), target);
                    return target.getAbsolutePath();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) {
                        // The scan broadcast asks the media scanner to index the new file, so
                        // other apps can list it.
                        view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                        view.onSaveComplete(result);
                    }
                }, e -> {
                    if (view != null) {
                        view.showToast("保存失败");
                    }
                }));
    }

    /** Copies path to the cache under name(.pdf) and offers it to the share apps. */
    public void sharePdf(String path, String name) {
        if (view == null || path == null) {
            return;
        }
        FragmentActivity activity = view.getViewContext();
        // The extension check ignores case: "Report.PDF" is kept as it is, while "report" becomes
        // "report.pdf".
        String fileName = name.toLowerCase().endsWith(".pdf") ? name : name + ".pdf";
        // The "share" subfolder may not exist yet; copy creates it before writing.
        File shareDir = new File(activity.getCacheDir(), "share");
        File target = new File(shareDir, fileName);
        addDisposable(Observable.fromCallable(() -> {
                    copy(new File(path), target);
                    return target;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (view == null) {
                        return;
                    }
                    // The authority is the package name plus ".fileprovider", so it must match a
                    // FileProvider declared with that authority in the manifest.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this read grant, the app chosen from the chooser could not open the
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, "分享PDF"));
                }, e -> {
                    if (view != null) {
                        view.showToast("分享失败");
                    }
                }));
    }

    /**
     * Rasterises each source page and draws it back onto a page of the same point size, then tiles
     * rotated text over it. The output therefore holds images of the pages, not their original
     * text or vector content.
     */
    static void watermark(File src, File dst, String text) throws IOException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(src, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            // If the renderer cannot be built, the descriptor is closed here. Once built, the
            // renderer owns the descriptor and closes it in the finally block.
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            fd.close();
            throw e;
        }
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 70 out of 255 gives a faint gray, so the page stays readable under the text.
        paint.setColor(Color.argb(70, 120, 120, 120));
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int width = page.getWidth();
                int height = page.getHeight();
                // pages are drawn at twice their point size, so the text stays sharp enough
                Bitmap bitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888);
                // The white fill gives the page an opaque background, because render only draws
                // the page content on top of what is already in the bitmap.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                page.close();
                // Page numbers in PageInfo start at 1, so the index is shifted by one.
                PdfDocument.Page outPage = document.startPage(new PdfDocument.PageInfo.Builder(width, height, i + 1).create());
                Canvas canvas = outPage.getCanvas();
                canvas.save();
                // The 0.5 scale maps the doubled bitmap back to page size. For example, a 612×792
                // page is rendered as 1224×1584 and drawn covering 612×792.
                canvas.scale(0.5f, 0.5f);
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.restore();
                // Each bitmap is freed before the next page is opened, so only one page bitmap is
                // held in memory at a time.
                bitmap.recycle();
                // The text size scales with the page width but is never below 12. A 612-wide page
                // gets 34, while a 180-wide page gets 10 from the formula and is raised to 12.
                paint.setTextSize(Math.max(12f, width / 18f));
                canvas.save();
                // The canvas is turned 30 degrees counterclockwise about the page centre, so the
                // rows of text run diagonally.
                canvas.rotate(-30, width / 2f, height / 2f);
                float step = paint.getTextSize() * 4;
                // The grid runs from minus one to twice the page size in both directions, so the
                // rotated rows still reach the corners. With a text size of 34, rows are 136
                // apart, and copies in a row are the text width plus 136 apart.
                for (float y = -height; y < height * 2; y += step) {
                    for (float x = -width; x < width * 2; x += paint.measureText(text) + step) {
                        canvas.drawText(text, x, y, paint);
                    }
                }
                canvas.restore();
                document.finishPage(outPage);
            }
            // The file is written only after every page is finished. The finally block then closes
            // the document and the renderer whether writing succeeded or threw.
            try (OutputStream out = new FileOutputStream(dst)) {
                document.writeTo(out);
            }
        } finally {
            document.close();
            renderer.close();
        }
    }

    /**
     * Streams src into dst, creating dst's missing parent folders first; a folder that cannot be
     * created raises an IOException.
     */
    static void copy(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("无法创建目录 " + parent);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            // Reading stops when read returns -1 at end of file; each chunk of up to 64 KiB is
            // written as read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
