/*
 * Holds one gray-list entry. It carries either a business with names in three languages, an on/off
 * state and child entries, or a name, phone and update record, plus flags for display and
 * selection.
 */
package com.pelterel.callguard.comm;

import java.util.ArrayList;

public class GrayListObject {

	public String biz_id = null;
	public String biz_name_eng = null;
	public String biz_name_chi = null;
	public String biz_name_jp = null;
	public boolean biz_isOn = false;
	public boolean isCompany = false;	
	public ArrayList<GrayListObject> biz_child = null;
	
	public String name = null;
	public String phone = null;
	public String update_on = null;
	public String display = null;
	public boolean is_empty_name = false;
	public boolean is_new = false;
	public boolean isChecked = false;
	

	/**
	 * Any code other than "en" or "jp" falls to the Chinese name. A null lang throws
	 * NullPointerException, because equals is called on it.
	 */
	public String getNameByLanguage(String lang) {
		if(lang.equals("en")){
			return biz_name_eng;
		}else if(lang.equals("jp")){
			return biz_name_jp;
		}else{
			return biz_name_chi;
		}
	}
}
