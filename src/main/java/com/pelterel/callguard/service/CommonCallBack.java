/*
 * Reports success, or a failure code when the operation fails.
 */
package com.pelterel.callguard.service;

public interface CommonCallBack {
    public void onSuccess();
    public void onFail(int errType);
}
