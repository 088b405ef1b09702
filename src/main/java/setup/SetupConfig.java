package setup;

/**
 * Whether SetupHelper attaches to the screens that ask it to.
 */
public class SetupConfig {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SetupConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
