package listener;

/**
 * Told when the user cancels a cancelable wheel progress dialog.
 */
public interface WheelCancelListener {

    void onCancel();
}
