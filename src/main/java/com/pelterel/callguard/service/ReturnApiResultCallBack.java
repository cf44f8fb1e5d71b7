/*
 * Delivers an API return code with a database action type, or plain success.
 */
package com.pelterel.callguard.service;

import com.pelterel.callguard.comm.APIResult;

public interface ReturnApiResultCallBack {
    public void onReReturnApiResult(APIResult returnCode, int  dbActionTYpe);
    public void onSucess();
}
