/*
 * Serializable record for a phone or contact entry: name, number, type and display text, flags for
 * unknown or nameless numbers, and list-row state such as header, new and checked.
 */
package com.pelterel.callguard.comm;

import java.io.Serializable;
import java.util.ArrayList;

public class PhoneData implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -5591760612988480910L;
    public String name = null;
    public String phone = null;
    public String type = null;
    public String update_on = null;
    public String display = null;
    public boolean show_phone = true;
    public boolean is_unknown = false;
    public boolean is_empty_name = false;
    public String id = null;
    public String raw_contact_id = null;

    public ArrayList<String[]> phoneList;

    //contact data
    public String num = null;
    public boolean is_header = false;
    public boolean is_new = false;
    public boolean isChecked = false;
}
