package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** Switches the archive list to one of its tabs. */
public class ZipTabEvent {
    private final int tab;

    public ZipTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
