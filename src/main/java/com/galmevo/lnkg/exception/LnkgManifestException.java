package com.galmevo.lnkg.exception;

/**
 * A linkage manifest the library gave could not be parsed.
 */
public class LnkgManifestException extends RuntimeException {
    public LnkgManifestException(String message) {
        super(message);
    }
}
