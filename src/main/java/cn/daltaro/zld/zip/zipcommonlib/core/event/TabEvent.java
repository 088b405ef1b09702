package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** Switches the main screen to a tab. */
public class TabEvent {
    private final int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
