package theme;

/**
 * Style ids used by code that builds dialogs.
 */
public class ThemeRes {

    public static class DialogStyles {
        public static final int QMUI_Dialog = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    }
}
