/*
 * No state: one instance is as good as another.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class UpdateServiceConfigEvent {
}
