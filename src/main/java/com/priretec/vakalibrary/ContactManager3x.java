/*
 * Loads the same grouped phone list as the synchronous manager, but asynchronously through the
 * activity's LoaderManager. getListByPlatform starts or restarts loader 1 and returns null at
 * once. When the CursorLoader built in onCreateLoader delivers its cursor, onLoadFinished rebuilds
 * the static list and broadcasts the action "contactList". Callers must wait for that broadcast
 * and then read ContactManager3x.list, which all instances share and which stays null until the
 * first load finishes.
 */
package com.priretec.vakalibrary;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.pelterel.callguard.comm.PhoneData;

import java.util.ArrayList;

public class ContactManager3x {

	/**
	 * Each finished load replaces this with a new ArrayList, so a reference taken earlier keeps
	 * the older contents.
	 */
	public static ArrayList<PhoneData>  list;
	
	/** Identifier of the contact loader. */
    private static final int CONTACT_LOADER = 1;
    
	private final LoaderManager.LoaderCallbacks<Cursor> loaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {
            // mActivity is read here and in onLoadFinished, so the constructor must have set it
            // before the loader starts.
            return new CursorLoader(mActivity,
                    getUri(), getProjection(),  null,
                    null, getSortOrder());
        }

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			
			LogManager.i("ContactManager3x", "onLoadFinished");
	    	list = new ArrayList<PhoneData>();
	    	if(cursor.getCount()>0) {
		    	while(cursor.moveToNext()) {
		    		String id =cursor. getString(cursor.getColumnIndex("_id"));
		    		String raw_contact_id =cursor. getString(cursor.getColumnIndex("raw_contact_id"));
		    		String name =cursor. getString(cursor.getColumnIndex("display_name"));		    		
		    		String phone =cursor. getString(cursor.getColumnIndex("data1"));
		    		
		    		// Empty numbers are skipped as well as null ones.
		    		if(phone==null || phone.length()==0)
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
		    		
		    		if(list.size()>0 && list.get(list.size()-1).phone.equals(num) && list.get(list.size()-1).name.equals(name)) {
		    			continue;
		    		}
		    		else {
		    			
		    			// check id exist
		    			int idx = -1;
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
			// Sent only after the list is complete, so a receiver of "contactList" sees the
			// finished result.
			Intent intent =new Intent();
			intent.setAction("contactList");
			mActivity.sendBroadcast(intent);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};
	
	Activity mActivity;
	
	public ContactManager3x(Activity act) {
		mActivity = act;
	}
	
	public static Uri getUri() {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}
	
	public static String getSortOrder() {
		return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc";
	}
	
	public ArrayList<PhoneData> getListByPlatform() {


		boolean isNull ;
		// An existing loader is restarted so that it queries again; initLoader would hand back the
		// result it already holds.
		isNull = mActivity.getLoaderManager().getLoader(CONTACT_LOADER)==null;
		LogManager.w("getListByPlatform()", "isNull?"+isNull);
		if(!isNull) {
			mActivity.getLoaderManager().restartLoader(CONTACT_LOADER, null, loaderListener);
		}
		else{	
			mActivity.getLoaderManager().initLoader(CONTACT_LOADER, null, loaderListener);
		}
        
		return null;
	}
	

	public static String[] getProjection() {
		String[] projection =
		        {
					ContactsContract.Contacts.Data._ID,
		            ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.Data.DATA1,
					ContactsContract.Contacts.Data.DATA2,
					ContactsContract.Contacts.Data.RAW_CONTACT_ID,
		        };
		
		return projection;
	}
	
}
