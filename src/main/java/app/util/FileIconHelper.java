/*
 * Picks the icon shown for a file entry in an ImageView from the extension of its name.
 * setFileIcon tests the name against groups of extensions in a fixed order and stops at the first
 * match. Documents, audio and archive-style types get a bundled drawable. Video and image names
 * are handed to Glide, so the view shows content loaded from the name itself. A name that matches
 * no group gets a generic drawable.
 */
package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.files.FileUtils;
import cn.daltaro.zld.zipviewer.R;

public class FileIconHelper {
    /**
     * For video and image files the name is both the value tested for an extension and the source
     * Glide loads, so it should be a path or URI Glide can open, not only a display name.
     */
    public static void setFileIcon(ImageView imageView, String name) {
        // A null view returns before any extension test, so nothing is loaded or set.
        if (imageView == null)
            return;
        // Each branch calls FileUtils.hasExtension once per listed extension. Because the chain
        // stops at the first true test, an extension listed in two groups would only ever get the
        // earlier group's icon.
        if (FileUtils.hasExtension(name, "pdf")) {
            imageView.setImageResource(R.drawable.d_pdf);
        } else if (FileUtils.hasExtension(name, "doc") || FileUtils.hasExtension(name, "docx")) {
            imageView.setImageResource(R.drawable.d_doc);
        } else if (FileUtils.hasExtension(name, "xls") || FileUtils.hasExtension(name, "xlsx")) {
            imageView.setImageResource(R.drawable.d_xls);
        } else if (FileUtils.hasExtension(name, "ppt") || FileUtils.hasExtension(name, "pptx")) {
            imageView.setImageResource(R.drawable.d_ppt);
        } else if (FileUtils.hasExtension(name, "txt")) {
            imageView.setImageResource(R.drawable.d_txt);
        } else if (FileUtils.hasExtension(name, "mp3") || FileUtils.hasExtension(name, "wav") || FileUtils.hasExtension(name, "m4a") || FileUtils.hasExtension(name, "aac") || FileUtils.hasExtension(name, "amr") || FileUtils.hasExtension(name, "flac") || FileUtils.hasExtension(name, "opus") || FileUtils.hasExtension(name, "wma") || FileUtils.hasExtension(name, "ogg")) {
            imageView.setImageResource(R.drawable.file_music);
        } else
            // Video
            if (FileUtils.hasExtension(name, "mp4") || FileUtils.hasExtension(name, "avi") || FileUtils.hasExtension(name, "3gp") || FileUtils.hasExtension(name, "mpeg") || FileUtils.hasExtension(name, "wmv") || FileUtils.hasExtension(name, "rm") || FileUtils.hasExtension(name, "rmvb") || FileUtils.hasExtension(name, "mov") || FileUtils.hasExtension(name, "mkv") || FileUtils.hasExtension(name, "f4v") || FileUtils.hasExtension(name, "vob") || FileUtils.hasExtension(name, "flv")) {
                // Glide takes the view's Context, so the load follows that context's lifecycle.
                // The result is drawn into the same view asynchronously rather than set at once.
                Glide.with(imageView.getContext()).load(name).into(imageView);
            } else if (FileUtils.hasExtension(name, "jpg") || FileUtils.hasExtension(name, "png") || FileUtils.hasExtension(name, "jpeg")
                    || FileUtils.hasExtension(name, "gif") || FileUtils.hasExtension(name, "webp") || FileUtils.hasExtension(name, "cnt")) {
                // Image names, including the extension cnt, take the same Glide path as video, so
                // the two groups differ only in which extensions reach it.
                Glide.with(imageView.getContext()).load(name).into(imageView);
            } else if (FileUtils.hasExtension(name, "zip")) {
                imageView.setImageResource(R.drawable.ic_zip_zip);
            } else if (FileUtils.hasExtension(name, "rar")) {
                imageView.setImageResource(R.drawable.ic_zip_rar);
            } else if (FileUtils.hasExtension(name, "7z")) {
                imageView.setImageResource(R.drawable.ic_zip_7z);
            } else if (FileUtils.hasExtension(name, "tar")) {
                imageView.setImageResource(R.drawable.ic_zip_tar);
            } else if (FileUtils.hasExtension(name, "wim")) {
                imageView.setImageResource(R.drawable.ic_zip_wim);
            } else if (FileUtils.hasExtension(name, "swm")) {
                imageView.setImageResource(R.drawable.ic_zip_swm);
            } else if (FileUtils.hasExtension(name, "zipx")) {
                imageView.setImageResource(R.drawable.ic_zip_zipx);
            } else if (FileUtils.hasExtension(name, "jar")) {
                imageView.setImageResource(R.drawable.ic_zip_jar);
            } else if (FileUtils.hasExtension(name, "xpi")) {
                imageView.setImageResource(R.drawable.ic_zip_xpi);
            } else if (FileUtils.hasExtension(name, "odt")) {
                imageView.setImageResource(R.drawable.ic_zip_odt);
            } else if (FileUtils.hasExtension(name, "ods")) {
                imageView.setImageResource(R.drawable.ic_zip_ods);
            } else if (FileUtils.hasExtension(name, "epub")) {
                imageView.setImageResource(R.drawable.ic_zip_epub);
            } else {
                // Reached when no group matched, so any extension not listed above shows the
                // generic file drawable.
                imageView.setImageResource(R.drawable.file_other);
            }

    }
}
