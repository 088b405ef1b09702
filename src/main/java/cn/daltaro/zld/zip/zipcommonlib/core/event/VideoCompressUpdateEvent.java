package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** A compressed video was saved: the list changed. */
public class VideoCompressUpdateEvent {
}
