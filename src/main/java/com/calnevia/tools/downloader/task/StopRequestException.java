package com.calnevia.tools.downloader.task;

/**
 * Ends a download attempt with the status the task is to be left in. Checked, and not an
 * IOException, so the workers' IOException handlers don't swallow it.
 */
public class StopRequestException extends Exception {
    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }

    /** 4xx/5xx keep their code, 3xx become 493 (unhandled redirect), anything else 494. */
    public static void throwUnhandledHttpError(int code, String message) throws StopRequestException {
        String msg = "Unhandled HTTP response: " + code + " " + message;
        if (code >= 400 && code < 600) {
            throw new StopRequestException(code, msg);
        } else if (code >= 300 && code < 400) {
            throw new StopRequestException(493, msg);
        }
        throw new StopRequestException(494, msg);
    }
}
