/*
 * Callers set the permanence flag through the constructors that take a boolean; the others leave
 * it false.
 */
package com.jalvono.exception;

/**
 * Exception for service errors.
 * Whether the failure is permanent is reported by {@link #isPermanentFailure()}.
 */
public class ServiceException extends Exception {

    /**
     * Defaults to false, so the message-only and message-with-cause constructors report a
     * non-permanent failure.
     */
    private boolean permanentFailure = false;

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ServiceException(String msg, boolean permanent) {
        super(msg);
        this.permanentFailure = permanent;
    }

    public ServiceException(String msg, boolean permanent, Throwable cause) {
        super(msg, cause);
        this.permanentFailure = permanent;
    }

    public boolean isPermanentFailure() {
        return permanentFailure;
    }
}
