package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** An unzip came out only in part. */
public class UnzipPartEvent {
}
