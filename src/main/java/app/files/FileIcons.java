/*
 * Picks an icon for a file from the extension in its name. It either returns a drawable resource
 * id or sets the image straight on an ImageView. getFileIconRes only returns ids. setFileIcon also
 * loads real content: Glide loads pictures from the path or document URI, and videos load a cached
 * thumbnail file that is generated when it is missing. Both walk a chain of extension tests in
 * order, stop at the first match, and fall back to file_other. The last four methods forward to
 * these two under other names.
 */
package app.files;

import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import cn.daltaro.zld.zipviewer.R;

/**
 * Holds only static lookups and keeps no fields. The only thing stored is the video thumbnail
 * files on disk.
 */
public class FileIcons {
    /**
     * Returns a resource id and never touches storage or Glide. Its picture set is narrower than
     * setFileIcon's: it has no JPG, PNG or JPEG entries and no heic, heif or webp. So "a.webp"
     * reaches file_other here but counts as a picture in setFileIcon. Its rar branch has no
     * split-volume rule, so "a.part2.rar" gets zip_rar here.
     */
    public static Integer getFileIconRes(String fileName) {
        // Branches are tried from top to bottom and the first group whose extension matches
        // decides the icon. Once a group has matched, later groups are never tested.
        if (FileUtils.endsWithExtension(fileName, "pdf")) {
            return R.drawable.d_pdf;
        } else if (FileUtils.endsWithExtension(fileName, "doc") || FileUtils.endsWithExtension(fileName, "docx")) {
            return R.drawable.d_doc;
        } else if (FileUtils.endsWithExtension(fileName, "xls") || FileUtils.endsWithExtension(fileName, "xlsx")) {
            return R.drawable.d_xls;
        } else if (FileUtils.endsWithExtension(fileName, "ppt") || FileUtils.endsWithExtension(fileName, "pptx")) {
            return R.drawable.d_ppt;
        } else if (FileUtils.endsWithExtension(fileName, "txt")) {
            return R.drawable.d_txt;
        } else if (FileUtils.endsWithExtension(fileName, "zip")) {
            return R.drawable.zip_zip;
        } else if (FileUtils.endsWithExtension(fileName, "rar")) {
            return R.drawable.zip_rar;
        } else if (FileUtils.endsWithExtension(fileName, "7z")) {
            return R.drawable.zip_7z;
        } else if (FileUtils.endsWithExtension(fileName, "tar")) {
            return R.drawable.zip_tar;
        } else if (FileUtils.endsWithExtension(fileName, "wim")) {
            return R.drawable.zip_wim;
        } else if (FileUtils.endsWithExtension(fileName, "swm")) {
            return R.drawable.zip_swm;
        } else if (FileUtils.endsWithExtension(fileName, "zipx")) {
            return R.drawable.zip_zipx;
        } else if (FileUtils.endsWithExtension(fileName, "jar")) {
            return R.drawable.zip_jar;
        } else if (FileUtils.endsWithExtension(fileName, "xpi")) {
            return R.drawable.zip_xpi;
        } else if (FileUtils.endsWithExtension(fileName, "odt")) {
            return R.drawable.zip_odt;
        } else if (FileUtils.endsWithExtension(fileName, "ods")) {
            return R.drawable.zip_ods;
        } else if (FileUtils.endsWithExtension(fileName, "epub")) {
            return R.drawable.zip_epub;
        } else if (FileUtils.endsWithExtension(fileName, "jpg") || FileUtils.endsWithExtension(fileName, "png") || FileUtils.endsWithExtension(fileName, "jpeg") || FileUtils.endsWithExtension(fileName, "gif")) {
            // All four picture extensions share one fixed icon here, and no image content is
            // loaded.
            return R.drawable.def_pic;
        } else if (FileUtils.endsWithExtension(fileName, "mp3") || FileUtils.endsWithExtension(fileName, "wav") || FileUtils.endsWithExtension(fileName, "m4a") || FileUtils.endsWithExtension(fileName, "aac") || FileUtils.endsWithExtension(fileName, "amr") || FileUtils.endsWithExtension(fileName, "flac") || FileUtils.endsWithExtension(fileName, "opus") || FileUtils.endsWithExtension(fileName, "wma") || FileUtils.endsWithExtension(fileName, "ogg")) {
            // Every listed audio extension shares the same fixed icon; audio gets no thumbnail in
            // either method.
            return R.drawable.file_music;
        } else if (FileUtils.endsWithExtension(fileName, "mp4") || FileUtils.endsWithExtension(fileName, "avi") || FileUtils.endsWithExtension(fileName, "3gp") || FileUtils.endsWithExtension(fileName, "mpeg") || FileUtils.endsWithExtension(fileName, "wmv") || FileUtils.endsWithExtension(fileName, "rm") || FileUtils.endsWithExtension(fileName, "rmvb") || FileUtils.endsWithExtension(fileName, "mov") || FileUtils.endsWithExtension(fileName, "mkv") || FileUtils.endsWithExtension(fileName, "f4v") || FileUtils.endsWithExtension(fileName, "vob") || FileUtils.endsWithExtension(fileName, "flv")) {
            return R.drawable.def_video;
        } else {
            // Any name that matched none of the groups above falls back to this generic icon.
            return R.drawable.file_other;
        }
    }
    /**
     * Follows the same extension chain as getFileIconRes but writes into the view directly. For
     * pictures and videos it shows the file's own content rather than a fixed drawable.
     */
    public static void setFileIcon(ImageView imageView, String fileName) {
        if (FileUtils.endsWithExtension(fileName, "pdf")) {
            imageView.setImageResource(R.drawable.d_pdf);
        } else if (FileUtils.endsWithExtension(fileName, "doc") || FileUtils.endsWithExtension(fileName, "docx")) {
            imageView.setImageResource(R.drawable.d_doc);
        } else if (FileUtils.endsWithExtension(fileName, "xls") || FileUtils.endsWithExtension(fileName, "xlsx")) {
            imageView.setImageResource(R.drawable.d_xls);
        } else if (FileUtils.endsWithExtension(fileName, "ppt") || FileUtils.endsWithExtension(fileName, "pptx")) {
            imageView.setImageResource(R.drawable.d_ppt);
        } else if (FileUtils.endsWithExtension(fileName, "txt")) {
            imageView.setImageResource(R.drawable.d_txt);
        } else if (FileUtils.endsWithExtension(fileName, "zip")) {
            imageView.setImageResource(R.drawable.zip_zip);
        } else if (FileUtils.endsWithExtension(fileName, "rar")) {

            // Only the first volume of a split RAR gets the RAR icon; later volumes show as
            // generic files. "a.part2.rar" gives file_other, while "a.part01.rar" and "a.rar" give
            // zip_rar. The first-volume marker must sit right before ".rar", so "a.part10.rar"
            // also gets file_other.
            if (fileName.endsWith(".rar") && fileName.contains(".part") &&!fileName.endsWith(".part1.rar") && !fileName.endsWith(".part01.rar") && !fileName.endsWith(".part001.rar")) {
                imageView.setImageResource(R.drawable.file_other);
            } else {
                imageView.setImageResource(R.drawable.zip_rar);
            }
        } else if (FileUtils.endsWithExtension(fileName, "7z")) {
            imageView.setImageResource(R.drawable.zip_7z);
        } else if (FileUtils.endsWithExtension(fileName, "tar")) {
            imageView.setImageResource(R.drawable.zip_tar);
        } else if (FileUtils.endsWithExtension(fileName, "wim")) {
            imageView.setImageResource(R.drawable.zip_wim);
        } else if (FileUtils.endsWithExtension(fileName, "swm")) {
            imageView.setImageResource(R.drawable.zip_swm);
        } else if (FileUtils.endsWithExtension(fileName, "zipx")) {
            imageView.setImageResource(R.drawable.zip_zipx);
        } else if (FileUtils.endsWithExtension(fileName, "jar")) {
            imageView.setImageResource(R.drawable.zip_jar);
        } else if (FileUtils.endsWithExtension(fileName, "xpi")) {
            imageView.setImageResource(R.drawable.zip_xpi);
        } else if (FileUtils.endsWithExtension(fileName, "odt")) {
            imageView.setImageResource(R.drawable.zip_odt);
        } else if (FileUtils.endsWithExtension(fileName, "ods")) {
            imageView.setImageResource(R.drawable.zip_ods);
        } else if (FileUtils.endsWithExtension(fileName, "epub")) {
            imageView.setImageResource(R.drawable.zip_epub);
        } else if (FileUtils.endsWithExtension(fileName, "jpg") || FileUtils.endsWithExtension(fileName, "JPG") || FileUtils.endsWithExtension(fileName, "png") ||  FileUtils.endsWithExtension(fileName, "PNG") ||FileUtils.endsWithExtension(fileName, "jpeg")|| FileUtils.endsWithExtension(fileName, "JPEG") || FileUtils.endsWithExtension(fileName, "gif")|| FileUtils.endsWithExtension(fileName, "heic")|| FileUtils.endsWithExtension(fileName, "heif")|| FileUtils.endsWithExtension(fileName, "webp")) {
            // A string that AlertHelper.isDocumentUri accepts is resolved to a DocumentFile, and
            // Glide loads its content Uri. Any other string goes to Glide unchanged as a path. In
            // both cases def_pic shows while loading, and centerCrop fills the view.
            if (AlertHelper.isDocumentUri(fileName)) {
                DocumentFile file = DocumentFiles.getDocumentFile(imageView.getContext(), fileName);
                Glide.with(imageView.getContext())
                        .load(file.getUri())
                        .centerCrop()
                        .placeholder(R.drawable.def_pic)
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(fileName)
                        .centerCrop()
                        .placeholder(R.drawable.def_pic)
                        .into(imageView);
            }
        } else if (FileUtils.endsWithExtension(fileName, "mp3") || FileUtils.endsWithExtension(fileName, "wav") || FileUtils.endsWithExtension(fileName, "m4a") || FileUtils.endsWithExtension(fileName, "aac") || FileUtils.endsWithExtension(fileName, "amr") || FileUtils.endsWithExtension(fileName, "flac") || FileUtils.endsWithExtension(fileName, "opus") || FileUtils.endsWithExtension(fileName, "wma") || FileUtils.endsWithExtension(fileName, "ogg")) {
            // Audio files get a fixed drawable with no loading, the same as in getFileIconRes.
            imageView.setImageResource(R.drawable.file_music);
        } else if (FileUtils.endsWithExtension(fileName, "mp4") || FileUtils.endsWithExtension(fileName, "avi") || FileUtils.endsWithExtension(fileName, "3gp") || FileUtils.endsWithExtension(fileName, "mpeg") || FileUtils.endsWithExtension(fileName, "wmv") || FileUtils.endsWithExtension(fileName, "rm") ||FileUtils.endsWithExtension(fileName, "rmvb") || FileUtils.endsWithExtension(fileName, "mov") || FileUtils.endsWithExtension(fileName, "mkv") || FileUtils.endsWithExtension(fileName, "f4v") || FileUtils.endsWithExtension(fileName, "vob") || FileUtils.endsWithExtension(fileName, "flv")) {
            // The thumbnail's name is the MD5 hex string of the full fileName plus ".thumb",
            // placed inside the thumbnail directory. The same name always maps to the same file.
            // Two files with the same base name in different folders get different thumbnails,
            // because the whole string is hashed.
            String path = StoragePaths.getThumbDir() + EncryptUtils.encryptMD5ToString(fileName) + ".thumb";
            // This is a plain existence test run before Glide is asked to load. A missing
            // thumbnail is generated on the calling thread first, and an existing one is reused on
            // later binds without ever being regenerated.
            if (!FileExistence.exists(path)) {
                FileBeanUtils.generateThumbnail(fileName);
            }
            // Glide loads the thumbnail file path, not the video itself, with def_video as the
            // placeholder while it loads.
            Glide.with(imageView.getContext())
                    .load(path)
                    .placeholder(R.drawable.def_video)
                    .into(imageView);
        } else {
            // Unknown extensions get the generic icon directly, with no Glide request.
            imageView.setImageResource(R.drawable.file_other);
        }
    }

    // ---- the same under the names the screens call ----

    public static Integer getFileIcon(String fileName) {
        // Forwards unchanged, so it gives the same id as getFileIconRes for every name.
        return getFileIconRes(fileName);
    }

    public static Integer getIconRes(String fileName) {
        // Another alias of getFileIconRes; it adds no logic of its own.
        return getFileIconRes(fileName);
    }

    public static Integer getDetail(String fileName) {
        // Despite its name, it returns the icon resource id from getFileIconRes and nothing else.
        return getFileIconRes(fileName);
    }

    public static void loadIcon(ImageView imageView, String fileName) {
        // Alias of setFileIcon, so it carries the same Glide loads and on-demand thumbnail
        // generation.
        setFileIcon(imageView, fileName);
    }
}
