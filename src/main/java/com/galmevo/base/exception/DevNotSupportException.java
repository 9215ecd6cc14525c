package com.galmevo.base.exception;

/**
 * Thrown when a device is asked for something it does not support.
 */
public class DevNotSupportException extends RuntimeException {
    public DevNotSupportException(String message) {
        super(message);
    }
}
