package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/** A file came in from another app. */
public class ImportFileEvent {
}
