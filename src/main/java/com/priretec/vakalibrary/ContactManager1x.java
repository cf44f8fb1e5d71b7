/*
 * Reads the phone book through the legacy Contacts.People and Contacts.Phones providers and builds
 * a flat PhoneData list with one entry per phone number. People are read in display-name order,
 * and each one with a positive primary phone id gets a second query for all of that person's
 * phones. Their numbers and types are buffered in parallel arrays before items are built. Any
 * exception stops the scan, closes the open cursors and returns what was collected so far.
 */
package com.priretec.vakalibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import com.pelterel.callguard.comm.PhoneData;

import java.util.ArrayList;

public class ContactManager1x {

	public ArrayList<PhoneData> getListByPlatform(Context context) {
		ArrayList<PhoneData> list = new ArrayList<PhoneData>(); 
		Cursor cur = null, pCur = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cur = cr.query(Contacts.People.CONTENT_URI,
					null, null, null,
					"display_name asc");
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) { 
					String id = cur.getString(cur.getColumnIndex(Contacts.People._ID));
					String name = cur.getString(cur.getColumnIndex(Contacts.People.DISPLAY_NAME));
					// People with no primary phone are skipped here, so the parseInt below never
					// receives null.
					if(cur.getString(cur.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID))==null)
						continue;
				
					String[] phones = null;
					String[] types = null;
					
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID))) > 0) 
					{ 
						pCur = cr.query(Contacts.Phones.CONTENT_URI, null, Contacts.Phones.PERSON_ID +" = ?", new String[]{id}, null);
						if(pCur==null)
							continue;
						// Both arrays are sized from the row count, so index j pairs each number
						// with its type in the loop below.
						phones = new String[pCur.getCount()];
						types = new String[pCur.getCount()];
						
						int index = 0;
						while (pCur.moveToNext()) { 					
							phones[index] = pCur.getString(pCur.getColumnIndex(Contacts.Phones.NUMBER));
							types[index] = pCur.getString(pCur.getColumnIndex(Contacts.Phones.TYPE));
							index++;
						}
						pCur.close(); 
					}
					if(phones==null)
						continue;

					for(int j = 0; j < phones.length; j++) {	
						String phone = phones[j];
						String type = types[j];
						
						// remove non-digits
						String num = "";
						for(int s=0; s<phone.length(); ++s) {
							if( Character.isDigit( phone.charAt(s) ) )
								num += phone.charAt(s);
						}
						
						PhoneData item = new PhoneData();
						item.name = name;
						item.num = num;
						item.phone = num;
						item.type = type;
						item.id = id;
						item.raw_contact_id = id;  						
						
						// No numbers are merged per contact here: every item carries a
						// single-entry phoneList, and id and raw_contact_id both hold the person
						// id.
						String[] phoneinfo = { num, ""+type};
	    				item.phoneList = new ArrayList<String[]>();
	    				item.phoneList.add(phoneinfo);
						
						list.add(item);
					} 
				} 
			} 
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (pCur != null) pCur.close();
			if (cur != null) cur.close();
		}
	 
		LogManager.d("Contact1x", "method end");
		return list;
	}
	

}
