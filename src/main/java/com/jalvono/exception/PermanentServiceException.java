package com.jalvono.exception;

/**
 * Service exception that is marked as a permanent failure unless stated otherwise.
 */
public class PermanentServiceException extends ServiceException {
    /**
     * Without an explicit flag the failure is permanent; passing false gives a subclass instance
     * whose failure is not permanent.
     */
    public PermanentServiceException(String msg) {
        this(msg, true);
    }

    public PermanentServiceException(String msg, boolean permanent) {
        super(msg, permanent);
    }

    public PermanentServiceException(String msg, Throwable cause) {
        this(msg, true, cause);
    }

    public PermanentServiceException(String msg, boolean permanent, Throwable cause) {
        super(msg, permanent, cause);
    }
}
