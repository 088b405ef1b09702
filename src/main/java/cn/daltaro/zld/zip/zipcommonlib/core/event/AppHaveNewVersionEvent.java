package cn.daltaro.zld.zip.zipcommonlib.core.event;

/** The update check found a newer version. */
public class AppHaveNewVersionEvent {
}
