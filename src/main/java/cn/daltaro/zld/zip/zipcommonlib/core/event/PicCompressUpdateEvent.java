package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** Compressed pictures were saved: their list changed. */
public class PicCompressUpdateEvent {
}
