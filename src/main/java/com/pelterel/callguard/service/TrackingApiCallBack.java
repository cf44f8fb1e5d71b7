/*
 * Reports whether a tracking call succeeded, or its failure code.
 */
package com.pelterel.callguard.service;

public interface TrackingApiCallBack {
    public void onSuccess();
    public void onFail(int errType);
}
