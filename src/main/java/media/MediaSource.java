package media;

/**
 * Where a media file is read from; the compression screens read local files.
 */
public class MediaSource {

    public static class FileSource extends MediaSource {
        public final String path;

        public FileSource(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
