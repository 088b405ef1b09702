package media;

/** The kinds of media that the gallery picker is asked for. */
public final class MediaTypes {
    private MediaTypes() {
    }

    public static int all() {
        return 0;
    }

    public static int image() {
        return 1;
    }

    public static int video() {
        return 2;
    }
}
