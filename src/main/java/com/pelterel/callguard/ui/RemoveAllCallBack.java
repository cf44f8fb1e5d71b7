package com.pelterel.callguard.ui;

public interface RemoveAllCallBack {
    /**
     * count is the number of items currently checked for removal.
     */
    void onChecked(int count);

    void onRemoveBtnClick();
}
