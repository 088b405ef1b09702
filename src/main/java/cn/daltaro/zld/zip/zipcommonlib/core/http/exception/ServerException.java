package cn.daltaro.zld.zip.zipcommonlib.core.http.exception;

/**
 * An error the app reports with the server's (or its own) message.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
