package app.files;

import android.content.Context;
import android.text.TextUtils;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.IOutCreateArchive;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutFeatureSetLevel;
import net.sf.sevenzipjbinding.IOutItemAllFormats;
import net.sf.sevenzipjbinding.IOutStream;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.storage.FileExtensions;

/**
 * The archive engine: extraction and compression through 7-Zip (7-Zip-JBinding).
 * <p>
 * {@link #unzip} answers with a code: 0 done, 1 failed ({@link #failReason} says why), 2 a password
 * is needed or the one given is wrong, 3 only part of the entries came out, 5 cancelled by
 * {@link #cancelTask()}. The batch unzip also takes 4 as a password answer.
 * Split archives (name.ext.001, .002 ...) are read and written as 7-Zip does: the volumes are
 * plain pieces of one archive.
 */
public class ZipUnzipUtils {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = 1;
    public static final int CODE_PASSWORD = 2;
    public static final int CODE_PART = 3;
    public static final int CODE_NEED_PASSWORD = 4;
    public static final int CODE_CANCEL = 5;

    /** Why the last job failed; the screens read it under all three names. */
    public static String failReason = "";
    public static String lastErrorMessage = "";
    public static String errorMessage = "";

    private static volatile boolean cancelled;
    private static boolean initialized;

    /** Told the percentage done of the running job (on the job's thread). */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    public static volatile ProgressListener progressListener;
    /** Percentage done of the running job. */
    public static volatile int progress;

    static void reportProgress(long total, long done) {
        int percent = total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
        if (percent == progress) return;
        progress = percent;
        ProgressListener listener = progressListener;
        if (listener != null) listener.onProgress(percent);
    }

    private static final String PASSWORD_MISSING = "No password was provided for opening protected archive";

    /**
     * Loads the 7-Zip native library (it is unpacked from the platform jar to a temp folder of
     * this process's own, removed when the process ends).
     * Called at start-up; the other members call it too, so a late call does no harm.
     */
    public static synchronized boolean initSevenZip() {
        if (initialized || SevenZip.isInitializedSuccessfully()) {
            initialized = true;
            return true;
        }
        try {
            // A folder of this process's own: with the default one, processes whose clock starts
            // alike (tests) pick the same folder and overwrite the library another one runs.
            File dir = java.nio.file.Files.createTempDirectory("SevenZipJBinding-").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteRecursively(dir)));
            SevenZip.initSevenZipFromPlatformJAR(dir);
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            setFailReason("7-Zip 初始化失败：" + e.getMessage());
        }
        return initialized;
    }

    /** Stops the extraction or compression that is running; it then answers 5 / throws. */
    public static void cancelTask() {
        cancelled = true;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    private static void setFailReason(String reason) {
        failReason = reason == null ? "" : reason;
        lastErrorMessage = failReason;
        errorMessage = failReason;
    }

    private static String extension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        if (dot <= slash) return "";
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** True for names that 7-Zip opens as an archive, the first volume of a split one included. */
    public static boolean isArchive(String name) {
        String ext = extension(name);
        return Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(ext) || ext.equals("001");
    }

    /** True for the extension (without dot) of a volume of a split archive: 001, 002, z01, r01 ... */
    public static boolean isSplitZip(String ext) {
        if (ext == null) return false;
        String e = ext.toLowerCase(Locale.ROOT);
        return e.matches("\\d{3}") || e.matches("z\\d{2}") || e.matches("r\\d{2}");
    }

    // ------------------------------------------------------------------ opening

    /** The volumes of a split archive in order, starting from any one of them; else the file alone. */
    static List<File> volumesOf(File file) {
        List<File> volumes = new ArrayList<>();
        String name = file.getName();
        String ext = extension(name);
        if (ext.matches("\\d{3}")) {
            String base = name.substring(0, name.length() - 4);
            File parent = file.getAbsoluteFile().getParentFile();
            for (int i = 1; i < 1000; i++) {
                File part = new File(parent, base + "." + String.format(Locale.ROOT, "%03d", i));
                if (!part.exists()) break;
                volumes.add(part);
            }
        }
        if (volumes.isEmpty()) volumes.add(file);
        return volumes;
    }

    /** A read-only stream over the volumes laid end to end. */
    static class VolumesInStream implements IInStream, Closeable {
        private final RandomAccessFile[] files;
        private final long[] starts;
        private final long length;
        private long position;

        VolumesInStream(List<File> volumes) throws IOException {
            files = new RandomAccessFile[volumes.size()];
            starts = new long[volumes.size()];
            long total = 0;
            for (int i = 0; i < files.length; i++) {
                files[i] = new RandomAccessFile(volumes.get(i), "r");
                starts[i] = total;
                total += files[i].length();
            }
            length = total;
        }

        @Override
        public long seek(long offset, int seekOrigin) throws SevenZipException {
            long base = seekOrigin == SEEK_SET ? 0 : seekOrigin == SEEK_CUR ? position : length;
            position = base + offset;
            return position;
        }

        @Override
        public int read(byte[] data) throws SevenZipException {
            if (position >= length || data.length == 0) return 0;
            int index = files.length - 1;
            while (starts[index] > position) index--;
            try {
                RandomAccessFile file = files[index];
                file.seek(position - starts[index]);
                int n = file.read(data, 0, (int) Math.min(data.length, file.length() - (position - starts[index])));
                if (n <= 0) return 0;
                position += n;
                return n;
            } catch (IOException e) {
                throw new SevenZipException("读取失败", e);
            }
        }

        @Override
        public void close() throws IOException {
            for (RandomAccessFile file : files) file.close();
        }
    }

    /** A stream over the archive that this file belongs to: all its volumes when it is one of a split archive. */
    public static IInStream openVolumes(File file) throws IOException {
        return new VolumesInStream(volumesOf(file));
    }

    /** Gives 7-Zip the password when the archive (or its names) are encrypted. */
    static class OpenCallback implements IArchiveOpenCallback, ICryptoGetTextPassword {
        final String password;
        boolean asked;

        OpenCallback(String password) {
            this.password = password;
        }

        @Override
        public void setTotal(Long files, Long bytes) {
        }

        @Override
        public void setCompleted(Long files, Long bytes) {
        }

        @Override
        public String cryptoGetTextPassword() throws SevenZipException {
            asked = true;
            if (TextUtils.isEmpty(password)) throw new SevenZipException(PASSWORD_MISSING);
            return password;
        }
    }

    /** An open archive and the stream it reads. */
    static class Opened implements Closeable {
        IInArchive archive;
        VolumesInStream stream;

        @Override
        public void close() {
            try {
                if (archive != null) archive.close();
            } catch (Exception ignored) {
            }
            try {
                if (stream != null) stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Thrown when the archive cannot be opened without (the right) password. */
    static class PasswordException extends Exception {
        PasswordException(String message) {
            super(message);
        }
    }

    static Opened open(File file, String password) throws Exception {
        initSevenZip();
        Opened opened = new Opened();
        opened.stream = new VolumesInStream(volumesOf(file));
        OpenCallback callback = new OpenCallback(password);
        try {
            opened.archive = SevenZip.openInArchive(null, opened.stream, callback);
        } catch (SevenZipException e) {
            opened.close();
            // An archive whose names are encrypted asks for the password while it is opened.
            if (callback.asked) throw new PasswordException(e.getMessage());
            throw e;
        }
        return opened;
    }

    // ------------------------------------------------------------------ extraction

    /** Result of one extraction run. */
    static class ExtractResult {
        int ok;
        int failed;
        int passwordFailed;
        boolean passwordMissing;
        String lastError;
    }

    static class ExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
        final IInArchive archive;
        final File destDir;
        final String destCanonical;
        final String password;
        /** gzip/bzip2 hold one nameless stream: it takes the archive's own name less its extension. */
        String defaultName = "file";
        final ExtractResult result = new ExtractResult();
        int index = -1;
        File current;
        OutputStream out;

        ExtractCallback(IInArchive archive, File destDir, String password) throws IOException {
            this.archive = archive;
            this.destDir = destDir;
            this.destCanonical = destDir.getCanonicalPath();
            this.password = password;
        }

        @Override
        public String cryptoGetTextPassword() throws SevenZipException {
            if (TextUtils.isEmpty(password)) {
                result.passwordMissing = true;
                return "";
            }
            return password;
        }

        @Override
        public ISequentialOutStream getStream(int index, ExtractAskMode mode) throws SevenZipException {
            this.index = index;
            this.current = null;
            if (mode != ExtractAskMode.EXTRACT) return null;
            if (cancelled) throw new SevenZipException("cancelled");
            String path = archive.getStringProperty(index, PropID.PATH);
            if (TextUtils.isEmpty(path)) path = defaultName;
            File target = new File(destDir, path);
            try {
                // An entry may not leave the destination folder ("../x").
                String canonical = target.getCanonicalPath();
                if (!canonical.equals(destCanonical) && !canonical.startsWith(destCanonical + File.separator)) {
                    result.failed++;
                    return null;
                }
                if (Boolean.TRUE.equals(archive.getProperty(index, PropID.IS_FOLDER))) {
                    target.mkdirs();
                    return null;
                }
                File parent = target.getParentFile();
                if (parent != null) parent.mkdirs();
                current = target;
                out = new FileOutputStream(target);
            } catch (IOException e) {
                throw new SevenZipException("无法写入 " + target.getPath(), e);
            }
            return data -> {
                if (cancelled) throw new SevenZipException("cancelled");
                try {
                    out.write(data);
                } catch (IOException e) {
                    throw new SevenZipException("写入失败：" + e.getMessage(), e);
                }
                return data.length;
            };
        }

        @Override
        public void prepareOperation(ExtractAskMode mode) {
        }

        long total;

        @Override
        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public void setCompleted(long complete) {
            reportProgress(total, complete);
        }

        @Override
        public void setOperationResult(ExtractOperationResult operationResult) throws SevenZipException {
            closeCurrent();
            if (current == null && operationResult == ExtractOperationResult.OK) return;
            if (operationResult == ExtractOperationResult.OK) {
                result.ok++;
                Object mtime = archive.getProperty(index, PropID.LAST_MODIFICATION_TIME);
                if (mtime instanceof Date) current.setLastModified(((Date) mtime).getTime());
                return;
            }
            if (current != null) current.delete();
            boolean encrypted = Boolean.TRUE.equals(archive.getProperty(index, PropID.ENCRYPTED));
            if (encrypted || operationResult == ExtractOperationResult.WRONG_PASSWORD) {
                result.passwordFailed++;
            } else {
                result.failed++;
                result.lastError = String.valueOf(operationResult);
            }
        }

        void closeCurrent() {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                out = null;
            }
        }
    }

    /**
     * Extracts the archive with the password (empty for none) into a folder of the archive's name
     * less its extension in destDir, the output folder ("/x/unzip/" and "a.zip" give "/x/unzip/a"):
     * the screens look for that folder before they unzip (overwrite prompt).
     *
     * @return 0 done, 1 failed, 2 password needed or wrong, 3 partly done, 5 cancelled
     */
    public static int unzip(Context ctx, String archivePath, String destDir, String password) {
        return extract(archivePath, new File(destDir, FileFormatUtils.getNameWithoutExtension(archivePath)).getPath(), password);
    }

    /** Extracts the archive straight into destDir. */
    static int extract(String archivePath, String destDir, String password) {
        cancelled = false;
        progress = 0;
        setFailReason("");
        if (TextUtils.isEmpty(archivePath) || !new File(archivePath).isFile()) {
            setFailReason("文件不存在：" + archivePath);
            return CODE_FAIL;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            setFailReason("无法创建解压目录：" + destDir);
            return CODE_FAIL;
        }
        Opened opened = null;
        ExtractCallback callback = null;
        try {
            opened = open(new File(archivePath), password);
            callback = new ExtractCallback(opened.archive, dest, password);
            String archiveName = new File(archivePath).getName();
            if (archiveName.lastIndexOf('.') > 0) callback.defaultName = archiveName.substring(0, archiveName.lastIndexOf('.'));
            opened.archive.extract(null, false, callback);
            callback.closeCurrent();
            ExtractResult r = callback.result;
            if (cancelled) return cancelledCode(callback);
            if (r.passwordFailed > 0) {
                setFailReason(TextUtils.isEmpty(password) ? "需要密码" : "密码错误");
                return CODE_PASSWORD;
            }
            if (r.failed > 0 && r.ok > 0) {
                setFailReason("部分文件解压失败：" + r.lastError);
                return CODE_PART;
            }
            if (r.failed > 0) {
                setFailReason("解压失败：" + r.lastError);
                return CODE_FAIL;
            }
            return CODE_SUCCESS;
        } catch (PasswordException e) {
            setFailReason(TextUtils.isEmpty(password) ? "需要密码" : "密码错误");
            return CODE_PASSWORD;
        } catch (Exception e) {
            if (cancelled) return cancelledCode(callback);
            e.printStackTrace();
            if (callback != null && callback.out != null) {
                callback.closeCurrent();
                if (callback.current != null) callback.current.delete();
            }
            if (callback != null && callback.result.passwordMissing) {
                setFailReason("需要密码");
                return CODE_PASSWORD;
            }
            setFailReason(e.getMessage() == null ? "压缩包已损坏或格式不支持" : e.getMessage());
            return CODE_FAIL;
        } finally {
            if (opened != null) opened.close();
        }
    }

    private static int cancelledCode(ExtractCallback callback) {
        // The entry that was being written is incomplete: it goes.
        if (callback != null) {
            callback.closeCurrent();
            if (callback.current != null) callback.current.delete();
        }
        setFailReason("取消解压");
        return CODE_CANCEL;
    }

    // ------------------------------------------------------------------ preview (temporary extraction)

    /** The folder that temporary extractions for the preview go to, one sub-folder per archive. */
    public static File previewRoot(Context ctx) {
        File root = ctx.getExternalFilesDir("unzipTmp");
        if (root == null) root = new File(ctx.getCacheDir(), "unzipTmp");
        return root;
    }

    /**
     * Extracts the archive to a fresh temporary folder for browsing.
     *
     * @return the folder's path (ending with a separator); "2" when a password is needed or wrong; "" when it failed
     */
    public static String unzipPreview(Context ctx, String zipPath, String password) {
        File archive = new File(zipPath);
        String name = archive.getName();
        int dot = name.indexOf('.');
        File dir = new File(previewRoot(ctx), (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis());
        int code = extract(zipPath, dir.getPath(), password == null ? "" : password);
        // Folder paths of the preview screen end with a separator.
        if (code == CODE_SUCCESS || code == CODE_PART) return dir.getPath() + File.separator;
        deleteRecursively(dir);
        if (code == CODE_PASSWORD || code == CODE_NEED_PASSWORD) return "2";
        return "";
    }

    public static String unzipPreview(Context ctx, String zipPath) {
        return unzipPreview(ctx, zipPath, "");
    }

    public static String unzipForPreview(Context ctx, String zipPath) {
        return unzipPreview(ctx, zipPath, "");
    }

    public static String unzipForPreviewWithPassword(Context ctx, String zipPath, String password) {
        return unzipPreview(ctx, zipPath, password);
    }

    public static String previewUnzip(Context ctx, String zipPath) {
        return unzipPreview(ctx, zipPath, "");
    }

    public static String previewUnzipWithPassword(Context ctx, String zipPath, String password) {
        return unzipPreview(ctx, zipPath, password);
    }

    public static String getZipPreviewResult(Context ctx, String zipPath) {
        return unzipPreview(ctx, zipPath, "");
    }

    public static String getZipPreviewResultWithPath(Context ctx, String zipPath, String password) {
        return unzipPreview(ctx, zipPath, password);
    }

    public static void deleteRecursively(File file) {
        FileBeanUtils.deleteFile(file.getPath());
    }

    // ------------------------------------------------------------------ compression

    /** The 7-Zip format that writes an archive with this extension, or null. */
    public static ArchiveFormat formatOf(String extension) {
        switch (extension == null ? "" : extension.toLowerCase(Locale.ROOT)) {
            case "7z":
                return ArchiveFormat.SEVEN_ZIP;
            case "tar":
                return ArchiveFormat.TAR;
            case "zip":
            case "zipx":
            case "jar":
            case "xpi":
                return ArchiveFormat.ZIP;
            default:
                return null;
        }
    }

    /** One file or folder to put in the archive, under its path inside it. */
    static class Entry {
        final File file;
        final String path;

        Entry(File file, String path) {
            this.file = file;
            this.path = path;
        }
    }

    static void collect(File file, String path, List<Entry> entries) {
        entries.add(new Entry(file, path));
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            Arrays.sort(children);
            for (File child : children) collect(child, path + "/" + child.getName(), entries);
        }
    }

    /**
     * An output stream that writes the archive in volumes of volumeSize bytes (name.001, .002 ...),
     * or in one file when volumeSize is 0. 7-Zip seeks back to write headers, so every volume stays
     * open until the end.
     */
    static class VolumesOutStream implements IOutStream, Closeable {
        final String basePath;
        final long volumeSize;
        final List<RandomAccessFile> files = new ArrayList<>();
        final List<File> names = new ArrayList<>();
        long position;
        long length;

        VolumesOutStream(String basePath, long volumeSize) {
            this.basePath = basePath;
            this.volumeSize = volumeSize;
        }

        File volumeFile(int index) {
            if (volumeSize <= 0) return new File(basePath);
            return new File(basePath + "." + String.format(Locale.ROOT, "%03d", index + 1));
        }

        RandomAccessFile volume(int index) throws IOException {
            while (files.size() <= index) {
                File file = volumeFile(files.size());
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(0);
                files.add(raf);
                names.add(file);
            }
            return files.get(index);
        }

        @Override
        public int write(byte[] data) throws SevenZipException {
            if (cancelled) throw new SevenZipException("cancelled");
            try {
                int done = 0;
                while (done < data.length) {
                    int index = volumeSize <= 0 ? 0 : (int) (position / volumeSize);
                    long offset = volumeSize <= 0 ? position : position % volumeSize;
                    int n = (int) (volumeSize <= 0 ? data.length - done : Math.min(data.length - done, volumeSize - offset));
                    RandomAccessFile file = volume(index);
                    file.seek(offset);
                    file.write(data, done, n);
                    done += n;
                    position += n;
                    length = Math.max(length, position);
                }
                return data.length;
            } catch (IOException e) {
                throw new SevenZipException("写入失败：" + e.getMessage(), e);
            }
        }

        @Override
        public long seek(long offset, int seekOrigin) {
            long base = seekOrigin == SEEK_SET ? 0 : seekOrigin == SEEK_CUR ? position : length;
            position = base + offset;
            return position;
        }

        @Override
        public void setSize(long newSize) throws SevenZipException {
            length = newSize;
            try {
                if (volumeSize <= 0) {
                    volume(0).setLength(newSize);
                    return;
                }
                int last = newSize == 0 ? 0 : (int) ((newSize - 1) / volumeSize);
                for (int i = files.size() - 1; i > last; i--) {
                    files.remove(i).close();
                    names.remove(i).delete();
                }
                volume(last).setLength(newSize - (long) last * volumeSize);
            } catch (IOException e) {
                throw new SevenZipException("写入失败：" + e.getMessage(), e);
            }
        }

        @Override
        public void close() throws IOException {
            for (RandomAccessFile file : files) file.close();
        }

        void deleteAll() {
            try {
                close();
            } catch (IOException ignored) {
            }
            for (File file : names) file.delete();
        }
    }

    static class CreateCallback implements IOutCreateCallback<IOutItemAllFormats> {
        final List<Entry> entries;
        /** The zip handler may ask for several entries' streams before it reads them: all stay open to the end. */
        final List<RandomAccessFile> inputs = new ArrayList<>();

        CreateCallback(List<Entry> entries) {
            this.entries = entries;
        }

        @Override
        public void setOperationResult(boolean ok) {
        }

        @Override
        public IOutItemAllFormats getItemInformation(int index, OutItemFactory<IOutItemAllFormats> factory) {
            Entry entry = entries.get(index);
            IOutItemAllFormats item = factory.createOutItem();
            item.setPropertyPath(entry.path);
            item.setPropertyLastModificationTime(new Date(entry.file.lastModified()));
            if (entry.file.isDirectory()) {
                item.setPropertyIsDir(true);
            } else {
                item.setDataSize(entry.file.length());
            }
            return item;
        }

        @Override
        public ISequentialInStream getStream(int index) throws SevenZipException {
            Entry entry = entries.get(index);
            if (entry.file.isDirectory()) return null;
            final RandomAccessFile input;
            try {
                input = new RandomAccessFile(entry.file, "r");
                inputs.add(input);
            } catch (IOException e) {
                throw new SevenZipException("无法读取 " + entry.file.getPath(), e);
            }
            // The zip handler wants a seekable stream (it answers "not implemented" otherwise).
            return new IInStream() {
                @Override
                public int read(byte[] data) throws SevenZipException {
                    if (cancelled) throw new SevenZipException("cancelled");
                    try {
                        int n = input.read(data);
                        return n < 0 ? 0 : n;
                    } catch (IOException e) {
                        throw new SevenZipException("读取失败：" + e.getMessage(), e);
                    }
                }

                @Override
                public long seek(long offset, int seekOrigin) throws SevenZipException {
                    try {
                        long base = seekOrigin == SEEK_SET ? 0 : seekOrigin == SEEK_CUR ? input.getFilePointer() : input.length();
                        input.seek(base + offset);
                        return base + offset;
                    } catch (IOException e) {
                        throw new SevenZipException("读取失败：" + e.getMessage(), e);
                    }
                }

                @Override
                public void close() throws IOException {
                    input.close();
                }
            };
        }

        long total;

        @Override
        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public void setCompleted(long complete) {
            reportProgress(total, complete);
        }

        void closeInput() {
            for (RandomAccessFile input : inputs) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            inputs.clear();
        }
    }

    /** The callback of an archive with a password: 7-Zip asks it for the password. */
    static class PasswordCreateCallback extends CreateCallback implements ICryptoGetTextPassword {
        final String password;

        PasswordCreateCallback(List<Entry> entries, String password) {
            super(entries);
            this.password = password;
        }

        @Override
        public String cryptoGetTextPassword() {
            return password;
        }
    }

    /**
     * Compresses the files and folders into outPath in the format that the extension names.
     *
     * @param password   empty or null for none (7z and zip only)
     * @param level      compression level 0..9
     * @param volumeMb   volume size in MB, 0 for one file; volumes are named outPath.001, .002 ...
     * @return the path of the archive written (its first volume when split)
     * @throws Exception with the reason when it failed; a cancelled job leaves nothing behind
     */
    public static String zip(List<String> paths, String outPath, String format, String password, int level, int volumeMb) throws Exception {
        cancelled = false;
        progress = 0;
        setFailReason("");
        ArchiveFormat archiveFormat = formatOf(format);
        if (archiveFormat == null) {
            throw fail("不支持的压缩格式：" + format);
        }
        boolean withPassword = !TextUtils.isEmpty(password);
        if (withPassword && archiveFormat == ArchiveFormat.TAR) {
            throw fail("tar 格式不支持加密");
        }
        List<Entry> entries = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) throw fail("文件不存在：" + path);
            collect(file, file.getName(), entries);
        }
        if (entries.isEmpty()) throw fail("没有要压缩的文件");
        initSevenZip();
        VolumesOutStream out = new VolumesOutStream(outPath, volumeMb > 0 ? volumeMb * 1024L * 1024L : 0);
        IOutCreateArchive<IOutItemAllFormats> archive = null;
        CreateCallback callback = withPassword ? new PasswordCreateCallback(entries, password) : new CreateCallback(entries);
        boolean done = false;
        try {
            archive = SevenZip.openOutArchive(archiveFormat);
            if (archive instanceof IOutFeatureSetLevel) {
                ((IOutFeatureSetLevel) archive).setLevel(Math.max(0, Math.min(9, level)));
            }
            archive.createArchive(out, entries.size(), callback);
            done = true;
            return out.volumeFile(0).getPath();
        } catch (SevenZipException e) {
            if (cancelled) throw fail("取消压缩");
            throw fail(e.getMessage() == null ? "压缩失败" : e.getMessage());
        } finally {
            callback.closeInput();
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException ignored) {
                }
            }
            if (done) {
                out.close();
            } else {
                out.deleteAll();
            }
        }
    }

    private static Exception fail(String reason) {
        setFailReason(reason);
        return new IOException(reason);
    }
}
