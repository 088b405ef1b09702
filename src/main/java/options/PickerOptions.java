package options;

/**
 * The gallery picker's looks for the image pick of the compress picker: the primary and the
 * secondary option set that MediaPickerLauncher.pickImages takes.
 */
public class PickerOptions {

    private final boolean primary;

    private PickerOptions(boolean primary) {
        this.primary = primary;
    }

    public static PickerOptions primaryImageOption() {
        return new PickerOptions(true);
    }

    public static PickerOptions secondaryImageOption() {
        return new PickerOptions(false);
    }
}
