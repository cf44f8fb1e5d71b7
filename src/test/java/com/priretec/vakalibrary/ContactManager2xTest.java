package com.priretec.vakalibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.pelterel.callguard.DeviceContacts;
import com.pelterel.callguard.comm.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The device's contacts read for a screen, which may go to the background and come back. */
@RunWith(RobolectricTestRunner.class)
public class ContactManager2xTest {

    @Test
    public void theScreenKeepsNoClosedCursorToRequeryWhenItStartsAgain() {
        DeviceContacts.install("Mum", "+852 9876 5432");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<PhoneData> contacts = new ContactManager2x().getListByPlatform(screen);
        assertEquals(1, contacts.size());
        assertEquals("98765432", contacts.get(0).phone);
        for (Cursor managed : shadowOf(screen).getManagedCursors()) {
            assertFalse("a closed cursor the screen requeries on restart", managed.isClosed());
        }
    }
}
