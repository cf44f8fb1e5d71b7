/*
 * Builds the PhoneData list from the ContactsContract phone table with one synchronous managed
 * query sorted by display name, grouping numbers by raw contact. The static getProjection, getUri
 * and getSortOrder define that query. Each row's number is reduced to digits, and a leading 852 is
 * stripped from long numbers. The row is then dropped, added to an existing contact's phoneList or
 * made into a new item, and the cursor is closed before the list is returned.
 */
package com.priretec.vakalibrary;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pelterel.callguard.comm.PhoneData;

import java.util.ArrayList;

public class ContactManager2x {
		
	public static String[] getProjection() {
		String[] projection =
		        {
		            ContactsContract.CommonDataKinds.Phone._ID,
		            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		            ContactsContract.CommonDataKinds.Phone.NUMBER,
		            ContactsContract.CommonDataKinds.Phone.TYPE,
		            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
		        };
		
		return projection;
	}
	
	public static Uri getUri() {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}
	
	public static String getSortOrder() {
		return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc";
	}
	
	public ArrayList<PhoneData> getListByPlatform(Activity context) {
		ArrayList<PhoneData> list = new ArrayList<PhoneData>(); 
		
	    String[] projection = getProjection();
	    Uri uri = getUri();
	    String selection = null;
	    String sortOrder = getSortOrder();
	    Cursor cursor = context.managedQuery(uri, projection, selection, null, sortOrder);
	    if(cursor.getCount()>0) {
	    	while(cursor.moveToNext()) {
	    		// The literal column names match the projection: data1 is Phone.NUMBER and data2
	    		// is Phone.TYPE.
	    		String id =cursor. getString(cursor.getColumnIndex("_id"));
	    		String raw_contact_id =cursor. getString(cursor.getColumnIndex("raw_contact_id"));
	    		String name =cursor. getString(cursor.getColumnIndex("display_name"));
	    		
	    		String phone =cursor. getString(cursor.getColumnIndex("data1"));
	    		if(phone==null)
	    			continue;
	    		
				// remove non-digits
				String num = "";
				for(int s=0; s<phone.length(); ++s) {
					if( Character.isDigit( phone.charAt(s) ) )
						num += phone.charAt(s);
				}
				
				// 852 short code check
				if(num.length()>8 && num.indexOf("852")==0)
					num = num.substring(3);
				
	    		String type =cursor. getString(cursor.getColumnIndex("data2"));
	    		
	    		// Only the last item added is compared, and its phone stays the first number it
	    		// was created with, so a row is dropped only when it repeats that number under the
	    		// same name.
	    		if(list.size()>0 && list.get(list.size()-1).phone.equals(num) && list.get(list.size()-1).name.equals(name)) {
	    			continue;
	    		}
	    		else {
	    			// check id exist
	    			int idx = -1;
	    			// This is a linear search by raw_contact_id, so the whole pass takes time
	    			// quadratic in the number of contacts. On a match only the number and type are
	    			// appended, and name, num and type keep their first-row values.
	    			for(int i=0; i<list.size(); ++i) {
	    				if((list.get(i).raw_contact_id).equals(raw_contact_id)) {
	    					idx=i;
	    					break;
	    				}
	    			}
	    			
	    			if(idx!=-1) {
	    				// id exist
	    				String[] phoneinfo = { num, ""+type};
	    				list.get(idx).phoneList.add(phoneinfo);
	    			}
	    			else {
		    			PhoneData item = new PhoneData();
		    			item.name = name;
		    			item.num = num;
		    			item.phone = num;
		    			item.type = type;
		    			item.id = id;
		    			item.raw_contact_id = raw_contact_id;
		    			item.phoneList = new ArrayList<String[]>();
		    			String[] phoneinfo = { num, ""+type};
		    			item.phoneList.add(phoneinfo);
		            	
		            	list.add(item);
	    			}
	    		}
	    	}
	    }
	    
		LogManager.d("Contact2x", "get contact end.");
		 for (int i = 0; i<list.size(); ++i) {
			 LogManager.d("Contact2x", list.get(i).name + "("+list.get(i).type+") :"+list.get(i).num);
		 }
		 
		// Released by the activity first, which would otherwise requery the closed cursor on restart.
		context.stopManagingCursor(cursor);
		cursor.close();

		return list;
	}
	
	

}
