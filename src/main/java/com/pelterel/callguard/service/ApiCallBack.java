/*
 * Receives either the raw result string of an API call or an exception type code.
 */
package com.pelterel.callguard.service;

public interface ApiCallBack {
    public void onSuccessApiResult(String result);
    public void onExceptionApiResult(int errType);
}
