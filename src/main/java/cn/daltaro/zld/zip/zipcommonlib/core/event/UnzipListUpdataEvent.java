package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** The unzipped-files list has changed; fromUnzipList: the job started from that list. */
public class UnzipListUpdataEvent {
    private final boolean fromUnzipList;

    public UnzipListUpdataEvent(boolean fromUnzipList) {
        this.fromUnzipList = fromUnzipList;
    }
}
