/*
 * A breadcrumb entry with a display name and a full path. Two entries count as equal when their
 * paths are equal, whatever their names.
 */
package bean;

import java.io.Serializable;

/**
 * 路径栏的一节（面包屑）：显示名与完整路径。按路径判等，供 indexOf 查找。
 */
public class FilePathItem implements Serializable {

    private String name;
    private String path;

    public FilePathItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The display name under its other name (archive preview crumbs). */
    public String getTitle() {
        return name;
    }

    /**
     * Writes the same field as setName, so whichever was called last wins.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilePathItem)) return false;
        String other = ((FilePathItem) o).path;
        // Two crumbs with null paths are equal, and indexOf returns the first crumb with the same
        // path.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which matches equals.
        return path == null ? 0 : path.hashCode();
    }
}
