package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad error (the SDK is not served here).
 */
public class AdError {
    private final String errorMessage;

    /**
     * Unlike the SDK's AdError, it carries no error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
