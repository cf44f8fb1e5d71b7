package com.pelterel.callguard.push;

/**
 * Callers implement this to hear when registration, deregistration or a click count update
 * finishes. Registration passes the handler's message and the stored device id; deregistration
 * passes the message.
 */
public abstract class PushHandlerCallback {
    public abstract void onRegistrationDone(String message, String deviceId);
    public abstract void onDeregistrationDone(String message);
    public abstract void onClickCountUpdated(String statusCode);
}
