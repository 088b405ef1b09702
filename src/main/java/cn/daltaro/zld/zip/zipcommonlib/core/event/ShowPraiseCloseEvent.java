package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** Asks the main screen for the praise prompt of a place (1 unzip, 2 zip, 3 preview). */
public class ShowPraiseCloseEvent {
    private final int location;

    public ShowPraiseCloseEvent(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }
}
