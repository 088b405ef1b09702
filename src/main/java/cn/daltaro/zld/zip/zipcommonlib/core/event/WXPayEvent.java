package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * The answer of a WeChat pay: the BaseResp error code (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEvent {
    private final int backResult;

    public WXPayEvent(int backResult) {
        this.backResult = backResult;
    }

    public int getBackResult() {
        return backResult;
    }
}
