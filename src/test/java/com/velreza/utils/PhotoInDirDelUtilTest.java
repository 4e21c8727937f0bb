/*
 * Checks that PhotoInDirDelUtil.delPhotoFile removes the Recycle folder under external storage,
 * along with its files and its nested folders, whether they are empty or full.
 */
package com.velreza.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoInDirDelUtilTest {

    @Test
    public void delPhotoFileRemovesTheRecycleFolderWithAllInIt() throws Exception {
        File recycle = new File(Environment.getExternalStorageDirectory(), "Recycle");
        // mkdirs makes both old and old/empty, giving one empty and one non-empty subfolder.
        assertTrue(new File(recycle, "old/empty").mkdirs());
        assertTrue(new File(recycle, "a.jpg").createNewFile());
        assertTrue(new File(recycle, "old/b.jpg").createNewFile());
        PhotoInDirDelUtil.delPhotoFile();
        assertFalse(recycle.exists());
    }
}
