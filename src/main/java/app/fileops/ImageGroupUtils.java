/*
 * Prepares image lists for a date-grouped display. sortByCreateTime orders images newest first,
 * and groupByDate then walks the list and inserts a header item before each run of images that
 * share a formatted date. Headers are plain ImageInfo objects marked with item type 2 and carrying
 * the date as their name.
 */
package app.fileops;

import app.files.ListUtils;
import app.util.DateUtils;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGroupUtils {

    /**
     * Returns a new list and leaves the source as it is. A null or empty source gives an empty
     * list. A header is added only when the date changes from the previous item, so the source
     * must already be ordered by date: dates A, A, B give [headerA, a1, a2, headerB, b1], but A,
     * B, A would repeat headerA.
     */
    public static List<ImageInfo> groupByDate(List<ImageInfo> source) {
        List<ImageInfo> target = new ArrayList<>();
        if (ListUtils.isNullOrEmpty(source)) {
            return target;
        }

        String oldDate = null;
        for (int i = 0; i < source.size(); i++) {
            ImageInfo data = source.get(i);
            String currentDate = DateUtils.formatDate(data.getCreateTime());
            // On the first item oldDate is null, and equals(null) is false, so the first image
            // always gets a header.
            if (!currentDate.equals(oldDate)) {
                target.add(createDateHeader(currentDate));
                oldDate = currentDate;
            }
            target.add(data);
        }
        return target;
    }

    public static ImageInfo createDateHeader(String date) {
        ImageInfo title = new ImageInfo();
        title.setName(date);
        title.setItemType(2);
        return title;
    }

    // 按创建时间倒序排序，让较新的图片排在前面。
    public static int compareByCreateTimeDesc(ImageInfo prev, ImageInfo next) {
        if (prev.getCreateTime() > next.getCreateTime()) {
            return -1;
        } else if (prev.getCreateTime() < next.getCreateTime()) {
            return 1;
        }
        return 0;
    }

    /**
     * Sorts the caller's list in place. Collections.sort is stable, so images with equal create
     * times keep their relative order.
     */
    public static void sortByCreateTime(List<ImageInfo> source) {
        Collections.sort(source, (prev, next) -> compareByCreateTimeDesc(prev, next));
    }
}
