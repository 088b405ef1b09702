package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import java.io.File;
import java.util.ArrayList;

/** Asks the main screen to share these files from this screen. */
public class ShareFileEvent {
    public BaseActivity context;
    public ArrayList<File> files;

    public ShareFileEvent(BaseActivity context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }
}
