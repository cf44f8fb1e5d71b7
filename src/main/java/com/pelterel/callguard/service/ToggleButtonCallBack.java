/*
 * Reports toggle outcomes. onFail gets an error resource or error code, plus one of the type
 * constants declared here.
 */
package com.pelterel.callguard.service;

public interface ToggleButtonCallBack {
    public static final int NO_ERR = 5;
    public static final int ERR_ON_WHITE = 7;
    public static final int ERR_ON_BLACK = 8;
    public static final int ERR_API = 9;
    public static final int ERR_WHITE_ON_EMPTY = 17;
    public static final int NO_ERR_FB = 18;

    public void onSuccess();
    public void onFail(int errStrId, int errType);

}
