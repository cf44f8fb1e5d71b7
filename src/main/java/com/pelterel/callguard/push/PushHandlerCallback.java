package com.pelterel.callguard.push;

/**
 * Callers implement this to receive status codes as strings when registration, deregistration or a
 * click count update finishes.
 */
public abstract class PushHandlerCallback {
    public abstract void onRegistrationDone(String token, String statusCode);
    public abstract void onDeregistrationDone(String statusCode);
    public abstract void onClickCountUpdated(String statusCode);
}
