package com.pelterel.callguard.ui;

public interface RemoveAllCallBack {
    /**
     * position is the row whose check was just toggled.
     */
    void onChecked(int position);

    void onRemoveBtnClick();
}
