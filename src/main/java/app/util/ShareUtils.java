package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import app.files.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.File;

/** Shares the app's link to a social app, and an image to any app that takes it. */
public final class ShareUtils {
    private ShareUtils() {
    }

    /** The link with its title, text and icon, to the chosen social app when the phone has it. */
    public static void share(Activity activity, int iconRes, String title, String description, String url, SHARE_MEDIA platform) {
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            ToastUtils.showToast(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "请先安装QQ" : "请先安装微信");
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, iconRes));
        web.setDescription(description);
        new ShareAction(activity).setPlatform(platform).withMedia(web).share();
    }

    public static void shareImage(Activity activity, File image) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
