/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: the nested callback,
 * error and connection-status types the app uses with io.rong.imkit.RongIM.
 */
package io.rong.imlib;

public class RongIMClient {

    private RongIMClient() {
    }

    /**
     * Answer of RongIM.connect: onSuccess with the user id the token was issued for,
     * onTokenIncorrect when the token is missing or malformed.
     */
    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Answer of RongIM.sendMessage.
     */
    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public enum ErrorCode {
        PARAMETER_ERROR("参数错误");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED
        }

        void onChanged(ConnectionStatus status);
    }
}
