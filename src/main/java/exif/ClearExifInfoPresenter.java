/*
 * Reads and erases privacy-relevant EXIF fields of image files through AndroidX ExifInterface.
 * readExifInfo runs on the caller's thread and turns the first readable photo into label/value
 * pairs. clearExifInfo erases CLEARED_TAGS from each path on an IO thread, then reports back on
 * the main thread to the attached view. Only the paths whose rewrite succeeded are passed to
 * onClearFinished, and the subscription is registered with the base presenter through
 * attachDisposable.
 */
package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import presenter.BasePresenter;

/**
 * Lists the privacy-relevant EXIF fields of photos and erases them in the files themselves.
 */
public class ClearExifInfoPresenter extends BasePresenter<ClearExifInfoContract.ExifView> {

    /**
     * The tags erased by clearExifInfo: time, device, shooting settings, location, and the
     * software/author/comment fields.
     */
    public static final String[] CLEARED_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME, ExifInterface.TAG_OFFSET_TIME_ORIGINAL, ExifInterface.TAG_OFFSET_TIME_DIGITIZED,
            ExifInterface.TAG_SUBSEC_TIME, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_COPYRIGHT, ExifInterface.TAG_USER_COMMENT, ExifInterface.TAG_IMAGE_DESCRIPTION,
            ExifInterface.TAG_CAMERA_OWNER_NAME, ExifInterface.TAG_BODY_SERIAL_NUMBER, ExifInterface.TAG_LENS_MAKE,
            ExifInterface.TAG_LENS_MODEL, ExifInterface.TAG_LENS_SERIAL_NUMBER, ExifInterface.TAG_IMAGE_UNIQUE_ID,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_GPS_AREA_INFORMATION, ExifInterface.TAG_GPS_IMG_DIRECTION, ExifInterface.TAG_GPS_IMG_DIRECTION_REF,
            ExifInterface.TAG_GPS_SPEED, ExifInterface.TAG_GPS_SPEED_REF, ExifInterface.TAG_GPS_VERSION_ID,
            ExifInterface.TAG_GPS_MAP_DATUM, ExifInterface.TAG_GPS_DEST_LATITUDE, ExifInterface.TAG_GPS_DEST_LONGITUDE,
    };

    /**
     * Label ("拍摄时间：") to value for the fields the first readable photo carries.
     */
    public Map<String, String> readExifInfo(List<String> paths) {
        // LinkedHashMap keeps the labels in the order they are put, so the screen lists time,
        // device, settings, flash, location and altitude in that order.
        Map<String, String> map = new LinkedHashMap<>();
        // A null list yields an empty map.
        if (paths == null) {
            return map;
        }
        // Tries paths in turn until one opens. Only that photo's fields are read, and the later
        // ones are ignored.
        for (String path : paths) {
            try {
                ExifInterface exif = new ExifInterface(path);
                String time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                // When the original capture time is missing, the general DateTime tag is used
                // instead.
                if (time == null) {
                    time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
                put(map, "拍摄时间：", time);
                put(map, "设备品牌：", exif.getAttribute(ExifInterface.TAG_MAKE));
                put(map, "设备型号：", exif.getAttribute(ExifInterface.TAG_MODEL));
                put(map, "软件：", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
                put(map, "作者：", exif.getAttribute(ExifInterface.TAG_ARTIST));
                put(map, "光圈：", exif.getAttribute(ExifInterface.TAG_F_NUMBER));
                put(map, "曝光时间：", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                put(map, "ISO：", exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY));
                put(map, "焦距：", exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
                if (exif.getAttribute(ExifInterface.TAG_FLASH) != null) {
                    // Only bit 0 of the Flash tag, "flash fired", is tested. For example, 25
                    // (binary 11001) gives 25 & 1 = 1, so "Yes", and 16 gives 0, so "No".
                    int flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, 0);
                    map.put("闪光灯：", (flash & 1) != 0 ? "Yes" : "No");
                }
                // getLatLong returns null when the GPS tags are absent or unusable, and then no
                // latitude or longitude rows are added.
                double[] latLong = exif.getLatLong();
                if (latLong != null) {
                    map.put("纬度：", String.valueOf(latLong[0]));
                    map.put("经度：", String.valueOf(latLong[1]));
                }
                put(map, "海拔：", exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
                // Returns after the first photo that could be opened, even if it carried no fields
                // at all.
                return map;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no path could be read, so the map is empty here.
        return map;
    }

    /**
     * Skips null or blank values so that empty rows never reach the screen, and stores the trimmed
     * text.
     */
    private static void put(Map<String, String> map, String label, String value) {
        if (value != null && !value.trim().isEmpty()) {
            map.put(label, value.trim());
        }
    }

    /**
     * Erases the fields off the main thread, then closes the progress dialog and reports the
     * photos that were cleared.
     */
    public void clearExifInfo(List<String> paths) {
        // The copy is taken on the calling thread, so later changes to the caller's list do not
        // reach the background loop. The paths argument must not be null, since the ArrayList
        // constructor throws on a null collection.
        List<String> sources = new ArrayList<>(paths);
        Disposable disposable = Observable.fromCallable(() -> {
                    List<String> cleared = new ArrayList<>();
                    for (String path : sources) {
                        // Each path is cleared independently, so one failure does not stop the
                        // rest.
                        if (clear(path)) {
                            cleared.add(path);
                        }
                    }
                    return cleared;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cleared -> {
                    // The view may have been detached while the work ran, and then the result is
                    // dropped silently.
                    if (view == null) {
                        return;
                    }
                    view.hideProgressDialog();
                    // An empty result means every file failed. That is shown as the same "抹除失败"
                    // toast used for a stream error.
                    if (cleared.isEmpty()) {
                        view.showToast("抹除失败");
                    } else {
                        view.onClearFinished(cleared);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.hideProgressDialog();
                        view.showToast("抹除失败");
                    }
                });
        // Registering the subscription lets the base presenter dispose of it along with its other
        // work.
        attachDisposable(disposable);
    }

    /**
     * Setting an ExifInterface attribute to null removes that tag. saveAttributes then rewrites
     * the file in place.
     */
    public static boolean clear(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            for (String tag : CLEARED_TAGS) {
                exif.setAttribute(tag, null);
            }
            exif.saveAttributes();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
