package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/** The user closed the ad on the "my" tab. */
public class MyFragmentAdDislikeEvent {
}
