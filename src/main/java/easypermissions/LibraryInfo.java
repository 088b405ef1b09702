package easypermissions;

/**
 * This class holds the library details.
 */
public final class LibraryInfo {

    /**
     * The library package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "pub.devrel.easypermissions";

    /**
     * The version of the library.
     */
    public static final String VERSION_NAME = "3.0.0";

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 1;

    /**
     * The build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * A boolean to indicate whether this is a debug build or not.
     */
    public static final boolean DEBUG = false;
}
