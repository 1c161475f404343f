// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

public class AdError {
    private int errorCode;
    private String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
