/*
 * Holds an item with names in three languages, an on/off flag and optional child items of the same
 * type, forming a tree.
 */
package com.pelterel.callguard.comm;

import java.util.ArrayList;

public class PBMarketingObject {
    public String id = null;
    public String name_eng = null;
    public String name_chi = null;
    public String name_jp = null;
    public boolean isOn = false;

    public ArrayList<PBMarketingObject> child = null;

    /**
     * Only "en" and "jp" match; any other code returns name_chi, and a null lan throws.
     */
    public String getNameByLanguage(String lan) {
        if (lan.equals("en")) {
            return name_eng;
        } else if (lan.equals("jp")) {
            return name_jp;
        }
        return name_chi;
    }
}
