/*
 * Null-safe emptiness checks for raw Lists; isEmpty is an alias of isNullOrEmpty.
 */
package app.files;

import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        if (list == null || list.size() <= 0) return true;
        return false;
    }

    public static boolean isEmpty(List list) {
        return isNullOrEmpty(list);
    }
}
