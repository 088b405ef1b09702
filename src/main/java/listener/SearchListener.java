package listener;

import androidx.appcompat.app.AppCompatActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * What a list of search results or scanned files tells its host. The hosts name the same slots
 * differently; each implements the names it knows, and a call under the first name of a slot
 * reaches the others through the defaults.
 */
public interface SearchListener {

    /** A scanned file was checked or unchecked. */
    default void onItemSelected(FileSelectBean bean, int position) {
        onFileItemClick(bean, position);
    }

    default void onFileItemClick(FileSelectBean bean, int position) {
        onFileSelectBeanSelected(bean, position);
    }

    default void onFileSelectBeanSelected(FileSelectBean bean, int position) {
    }

    /** A listed file (FileBean) was checked or unchecked. */
    default void onFileBeanSelected(FileBean bean, int position) {
        onFileBeanClick(bean, position);
    }

    default void onFileBeanClick(FileBean bean, int position) {
        onFileItemChanged(bean, position);
    }

    default void onFileItemChanged(FileBean bean, int position) {
    }

    /** A picture was checked or unchecked. */
    default void onImageSelected(ImageInfo image, int position) {
        onImageChanged(image, position);
    }

    default void onImageChanged(ImageInfo image, int position) {
        onImageInfoClick(image, position);
    }

    default void onImageInfoClick(ImageInfo image, int position) {
    }

    /** A picture was tapped. */
    default void onItemClick(ImageInfo image, int position) {
        onImageClicked(image, position);
    }

    default void onImageClicked(ImageInfo image, int position) {
        onImageInfoLongClick(image, position);
    }

    default void onImageInfoLongClick(ImageInfo image, int position) {
        onImageItemChanged(image, position);
    }

    default void onImageItemChanged(ImageInfo image, int position) {
    }

    /** The host screen. */
    default AppCompatActivity getHostActivity() {
        return getActivity();
    }

    default AppCompatActivity getActivity() {
        return null;
    }

    /** Whether taps are held back (a scan is running, or the list is read-only). */
    default boolean isScanning() {
        return isIntercepted();
    }

    default boolean isIntercepted() {
        return isSelectable();
    }

    default boolean isSelectable() {
        return false;
    }
}
