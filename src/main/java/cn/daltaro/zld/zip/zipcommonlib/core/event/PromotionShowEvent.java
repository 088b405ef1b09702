package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** A promotion window opens; time is its end time. */
public class PromotionShowEvent {
    private final long time;

    public PromotionShowEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
