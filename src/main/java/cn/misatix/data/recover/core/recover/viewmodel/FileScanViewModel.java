package cn.misatix.data.recover.core.recover.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import constant.FileTypes;

/**
 * Walks the scan roots for files whose suffix is in the given groups and reports through
 * {@link #getScanLiveData()}: START_SCAN, then CHANGE with the count of files looked at (new
 * matches are in {@link #getFiles()} by then), then END_SCAN, or STOP when the scan was ended
 * early by {@link #saveResults()}. The list is changed on the main thread only.
 * Two name sets exist for the same calls (the screen's and the fragment's): initialize=init,
 * setFilter=setFileType, setTypes=setSuffixes, reset=resetData, scanPaths=setScanPaths,
 * startScanning (in the background) / scanFiles (in the caller's thread), saveResults=finishScan,
 * getFiles=getFileList.
 */
public class FileScanViewModel extends ViewModel {
    /** Time between two CHANGE reports while matches come in. */
    private static final long CHANGE_INTERVAL_MS = 100;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<ImageScan> scanLiveData = new MutableLiveData<>();
    private final List<FileSelectBean> files = new ArrayList<>();
    private final List<String> suffixes = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private String fileType;
    private String childType;
    private long picMinSize;
    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile int scanCount;

    public FileScanViewModel(Context context) {
        this.context = context;
    }

    public LiveData<ImageScan> getScanLiveData() {
        return scanLiveData;
    }

    /** Reads the scan limits set in the scan settings. */
    public void initialize() {
        picMinSize = context instanceof Application
                ? ImageScanDataDao.getInstance((Application) context).getPicMinSize() : 0L;
    }

    public void init() {
        initialize();
    }

    /** The app key or deep-scan group and the clean-up kind the scan was opened for (e.g. "wx_file" or "pic", "clear_all"). */
    public void setFilter(String fileType, String childType) {
        this.fileType = fileType;
        this.childType = childType;
    }

    public void setFileType(String fileType, String childType) {
        setFilter(fileType, childType);
    }

    public String getFileType() {
        return fileType;
    }

    public String getChildType() {
        return childType;
    }

    public void setTypes(List<String> types) {
        suffixes.clear();
        if (types != null) {
            for (String t : types) {
                suffixes.add(t.toLowerCase(Locale.ROOT));
            }
        }
    }

    public void setSuffixes(List<String> types) {
        setTypes(types);
    }

    public void reset() {
        files.clear();
    }

    public void resetData() {
        reset();
    }

    public void prepare() {
        scanCount = 0;
        stopRequested = false;
    }

    public void scanPaths(List<String> roots) {
        paths.clear();
        if (roots != null) {
            paths.addAll(roots);
        }
    }

    public void setScanPaths(List<String> roots) {
        scanPaths(roots);
    }

    /** Starts the walk on a background thread; a scan already running is left alone. */
    public void startScanning() {
        if (running) {
            return;
        }
        running = true;
        stopRequested = false;
        report(ImageScan.ImageScanState.START_SCAN, null);
        Thread thread = new Thread(this::walk, "file-scan");
        thread.start();
    }

    /** Walks in the caller's thread (the fragment calls it from an Rx background thread). */
    public void scanFiles() {
        if (running) {
            return;
        }
        running = true;
        stopRequested = false;
        report(ImageScan.ImageScanState.START_SCAN, null);
        walk();
    }

    /** Ends a running scan early; it then reports STOP. Does nothing once the scan has ended. */
    public void saveResults() {
        if (running) {
            stopRequested = true;
        }
    }

    public void finishScan() {
        saveResults();
    }

    public boolean isFinished() {
        return !running;
    }

    public List<FileSelectBean> getFiles() {
        return files;
    }

    public List<FileSelectBean> getFileList() {
        return files;
    }

    public void release() {
        stopRequested = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCleared() {
        release();
    }

    private void walk() {
        scanCount = 0;
        List<FileSelectBean> batch = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        long[] lastReport = {System.currentTimeMillis()};
        for (String root : new ArrayList<>(paths)) {
            if (stopRequested) {
                break;
            }
            if (root != null) {
                walkDir(new File(root), batch, seen, lastReport);
            }
        }
        if (!batch.isEmpty()) {
            report(ImageScan.ImageScanState.CHANGE, batch);
        }
        boolean stopped = stopRequested;
        mainHandler.post(() -> {
            running = false;
            scanLiveData.setValue(new ImageScan(stopped ? ImageScan.ImageScanState.STOP
                    : ImageScan.ImageScanState.END_SCAN, scanCount));
        });
    }

    private void walkDir(File dir, List<FileSelectBean> batch, Set<String> seen, long[] lastReport) {
        File[] children = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (stopRequested) {
                return;
            }
            String key;
            try {
                key = child.getCanonicalPath();
            } catch (IOException e) {
                key = child.getAbsolutePath();
            }
            if (!seen.add(key)) {
                continue;
            }
            if (child.isDirectory()) {
                walkDir(child, batch, seen, lastReport);
                continue;
            }
            scanCount++;
            if (matches(child)) {
                FileSelectBean bean = new FileSelectBean();
                bean.setFile(child);
                batch.add(bean);
            }
            long now = System.currentTimeMillis();
            if (!batch.isEmpty() && now - lastReport[0] >= CHANGE_INTERVAL_MS) {
                lastReport[0] = now;
                report(ImageScan.ImageScanState.CHANGE, batch);
            }
        }
    }

    private boolean matches(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String[] group = typeGroup();
        if (!suffixes.contains(ext) || (group != null && !Arrays.asList(group).contains(ext))) {
            return false;
        }
        if (picMinSize > 0) {
            for (String pic : FileTypes.FILE_IMAGE_CON) {
                if (pic.equals(ext)) {
                    return file.length() >= picMinSize;
                }
            }
        }
        return true;
    }

    /** The deep scans name one group (DeepScanRouter: pic, video, audio, doc); an app key scans every type. */
    private String[] typeGroup() {
        if (fileType == null) {
            return null;
        }
        switch (fileType) {
            case "pic":
                return FileTypes.FILE_IMAGE_CON;
            case "video":
                return FileTypes.FILE_VIDEO_CON;
            case "audio":
                return FileTypes.FILE_AUDIO_CON;
            case "doc":
                return FileTypes.FILE_DOCUMENT_CON;
            default:
                return null;
        }
    }

    /** Hands a state (and the matches found since the last report) to the main thread. */
    private void report(ImageScan.ImageScanState state, List<FileSelectBean> batch) {
        final List<FileSelectBean> found = batch == null ? null : new ArrayList<>(batch);
        if (batch != null) {
            batch.clear();
        }
        final int count = scanCount;
        Runnable deliver = () -> {
            if (found != null) {
                files.addAll(found);
            }
            scanLiveData.setValue(new ImageScan(state, count));
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }

    /** Builds the view model with the application context. */
    public static class ImageInfoFactory implements ViewModelProvider.Factory {
        private final Context context;

        public ImageInfoFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FileScanViewModel(context);
        }
    }
}
