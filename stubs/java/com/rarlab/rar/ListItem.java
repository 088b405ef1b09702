// Stand-in for com.rarlab.rar.ListItem (RARLAB's Android unrar library, not served by the
// registry): the plain bean of one archive entry that the archive preview lists.
package com.rarlab.rar;

public class ListItem {
    public String name;
    public boolean dir;
    public boolean encrypted;
    public long size;
    public long mtime;
    public boolean selected;
}
