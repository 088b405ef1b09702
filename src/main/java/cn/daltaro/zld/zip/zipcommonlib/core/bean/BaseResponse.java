package cn.daltaro.zld.zip.zipcommonlib.core.bean;

/**
 * The server's answer: status 1 means success, msg explains any other status, data is the payload.
 */
public class BaseResponse<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
