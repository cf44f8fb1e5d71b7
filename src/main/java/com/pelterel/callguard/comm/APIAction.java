/*
 * Lists action kinds as bare enum constants with no fields or methods; UNKNOWN comes first, so its
 * ordinal() is 0.
 */
package com.pelterel.callguard.comm;

public enum APIAction {
    UNKNOWN, TOGGLE_ON_BLACK, TOGGLE_OFF_BLACK, TOGGLE_ON_WHITE, TOGGLE_OFF_WHITE, TOGGLE_ON_JUNK, TOGGLE_OFF_JUNK, TOGGLE_ON_BTB, TOGGLE_OFF_BTB, TOGGLE_ON_OVERSEAS, TOGGLE_OFF_OVERSEAS, BTB_INTER_OFF, BTB_INTER_ON, GO_TO_BLACK_LIST, GO_TO_WHITE_LIST, DELETE, DELETE_ALL, ADD, ADD_JUNK_CALL, EDIT, DISPLAY_LIST, CHECK_SUBS, VALIDATE_LAST_NUM, VALIDATE_NUM, GET_LIST, SHARE_FACEBOOK, TRACK_ADD, TRACK_DELETE, GET_BLOCKED_LIST
}
