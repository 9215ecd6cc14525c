/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: an error an engine
 * reports, a code and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    /**
     * The description, with the code appended when withCode is true.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (code " + mErrorCode + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
