package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** The archive list has changed. */
public class ZipListUpdataEvent {
}
