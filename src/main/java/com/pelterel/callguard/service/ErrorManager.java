/*
 * Decides whether an API result string means failure and builds the error message shown for an
 * error resource. Only "0" counts as success. The message text comes from the activity's own
 * string lookup.
 */
package com.pelterel.callguard.service;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;

public class ErrorManager {

    //true: has error
    //false: no error
    public static boolean hasError(String result){
        // A null result counts as an error. Any result that CommonUtil.isEqualTo does not match to
        // "0" also counts as an error.
        if(result==null){
            return true;
        }else {
            if(!CommonUtil.isEqualTo(result,"0")){
                return true;
            }else {
                return false;
            }

        }
    }


    public static String getAPIErrorMsg(CustomActivity context, int apiErrorRes){
        String errTile;
        String errMsg;
        // Three codes have their own messages. Any other resource gets the general error text, a
        // space, and then error_code_format filled with that resource's string. For example,
        // ERR_API_LANG1_2 becomes the general error text followed by its formatted code.
        switch (apiErrorRes){
            case R.string.ERR_API_WL4_13:
                errMsg = context.getStringByApp(R.array.white_list_check_invalid4);
                break;
            case R.string.ERR_API_BL1_13:
                errMsg = context.getStringByApp(R.array.black_list_block_last_invalid4);
                break;
            case R.string.ERR_API_GL6_13:
                errMsg = context.getStringByApp(R.array.gray_list_api_full);
                break;
            default:
                errTile = context.getStringByApp(R.array.general_error);
                errMsg = errTile + " "+String.format(context.getStringByApp(R.array.error_code_format), context.getString(apiErrorRes));

        }
        return errMsg;
    }

}
