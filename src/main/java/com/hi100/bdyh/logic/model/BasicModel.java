package com.hi100.bdyh.logic.model;

/**
 * Base of every response type: the envelope's status ("success", "error", "nologin") and message.
 */
public class BasicModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
