/*
 * Counts every directory below mFile at any depth, not counting mFile itself, as a fork/join task.
 * Each compute call counts its direct subdirectories and forks one child task per subdirectory,
 * then adds the children's totals. Because compute calls invokeAll, the task has to run inside a
 * ForkJoinPool, for example through invoke.
 */
package cn.misatix.data.recover.core.utils;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

import app.util.FileViewer;

/**
 * 功能：计算文件下文件夹数量
 */
public class FileDirUtils extends RecursiveTask<Long> {

    /**
     * Directory whose subfolders are counted; when it is null or not a directory, compute returns
     * 0.
     */
    private File mFile;
    public FileDirUtils(File file) {
        this.mFile = file;
    }

    @Override
    public String toString() {
        return String.valueOf(mFile);
    }

    @Override
    public Long compute() {
        // Both branches do the same walk, one through DocumentFile and one through java.io.File,
        // so a change to the counting rule must be made in both.
        if (FileViewer.isUseDocumentFile()) {
            long result = 0;
            DocumentFile documentFile = DocumentFile.fromFile(mFile);
            if (documentFile != null && documentFile.isDirectory()) {
                List<FileDirUtils> taskList = new ArrayList<>();
                DocumentFile[] files = documentFile.listFiles();
                if (files != null) {
                    for (DocumentFile file : files) {
                        if (file.isDirectory()) {
                            result++;
                            //把文件夹加到list，最终会调用他的compute方法
                            taskList.add(new FileDirUtils(UriUtils.uri2File(file.getUri())));
                        }
                    }
                    // invokeAll forks the child tasks and waits for them, so join only collects
                    // their results; e.g. a root holding folders a and b, where a holds c, gives 2
                    // + (1 + 0) = 3.
                    for (FileDirUtils task : invokeAll(taskList)) {
                        result += task.join();
                    }
                }
                return result;
            } else {
                return result;
            }
        } else {
            long result = 0;
            if (mFile == null || !mFile.isDirectory()) {
                return result;
            }
            List<FileDirUtils> taskList = new ArrayList<>();
            File[] files = mFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        result++;
                        //把文件夹加到list，最终会调用他的compute方法
                        taskList.add(new FileDirUtils(file));
                    }
                }
                for (FileDirUtils task : invokeAll(taskList)) {
                    result += task.join();
                }
            }
            return result;
        }
    }
}
