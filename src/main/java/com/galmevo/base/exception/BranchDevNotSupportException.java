package com.galmevo.base.exception;

/**
 * Thrown when a branch device is asked for something that only a single device has.
 */
public class BranchDevNotSupportException extends DevNotSupportException {
    public BranchDevNotSupportException(String message) {
        super(message);
    }
}
