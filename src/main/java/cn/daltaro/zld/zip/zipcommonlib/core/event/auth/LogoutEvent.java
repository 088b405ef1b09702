package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

/** The user signed out. */
public class LogoutEvent {
}
