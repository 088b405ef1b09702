/*
 * Has no fields; only its type carries meaning to a receiver.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

public class LoginEvent {
}
