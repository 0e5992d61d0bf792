/*
 * Read-only reply of status, message and code; no code here sets them, so they start as 0 and
 * null.
 */
package com.jalroza.mediashare.entiy;

public class RestoreMessage {
    private int status;
    private String message;
    private String code;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
