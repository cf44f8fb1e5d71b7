/*
 * Serves as the contacts provider under the com.android.contacts authority. install loads name and
 * number pairs, every query returns all of them in one fixed set of columns, and writes change
 * nothing.
 */
package com.pelterel.callguard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts provider, which Robolectric lacks: the phone rows a test puts in. */
public class DeviceContacts extends ContentProvider {
    /**
     * The list is static, so the rows outlive a single test until the next install clears them.
     */
    static final List<String[]> rows = new ArrayList<>();

    /** Registers the provider with these contacts: each a name and a number. */
    public static void install(String... nameAndNumber) {
        rows.clear();
        // The arguments are taken two at a time: install("A", "9100") adds one row {"0", "0", "A",
        // "9100", "2"}, and a second pair gets ids "2". An odd count throws on the unpaired last
        // name.
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            rows.add(new String[] {String.valueOf(i), String.valueOf(i), nameAndNumber[i], nameAndNumber[i + 1], "2"});
        }
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri, projection, selection, arguments and sort order are all ignored, so every query
        // returns the full row list.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "raw_contact_id", "display_name", "data1", "data2"});
        for (String[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
