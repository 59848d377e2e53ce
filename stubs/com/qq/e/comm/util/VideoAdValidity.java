// Stand-in for the com.qq.e ad SDK, which can't be had here: what checkValidity() answers.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    SHOWED("video ad has been shown"),
    NONE_CACHE("video ad is not cached"),
    OVERDUE("video ad is overdue"),
    VALID("video ad is valid");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
