package com.priretec.vakalibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

/** Files in the app's own folder: moved, and read back. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FileManager files = new FileManager(context);
    private final String dir = context.getFilesDir().toString();

    @Test
    public void aMoveThatCannotCopyKeepsTheFileAndOneThatCanMovesIt() throws Exception {
        files.writeTextFile(dir, "notes.txt", "keep me", context);
        files.moveFile(dir, dir + "/missing", "notes.txt");
        assertEquals("keep me", files.readTextFile(dir, "notes.txt", context));

        new File(dir, "kept").mkdir();
        files.moveFile(dir, dir + "/kept", "notes.txt");
        assertFalse(new File(dir, "notes.txt").exists());
        assertEquals("keep me", files.readTextFile(dir + "/kept", "notes.txt", context));
    }

    @Test(expected = FileNotFoundException.class)
    public void readingAMissingFileThrowsItsIOException() throws Exception {
        files.readTextFile(dir, "never-written.txt", context);
    }
}
