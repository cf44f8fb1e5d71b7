package com.priretec.vakalibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Scaling a bitmap to a size. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    @Test
    public void scalesTheGivenBitmapThoughAFileNamedTempBitmapIsAtHand() throws Exception {
        File other = new File("tempBitmap"); // an unrelated picture under that name, where the app runs
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", other);
        try {
            Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            Bitmap fitted = new ImageManager().scaleBitmap(wide, 100, 100, ImageManager.ScaleOption.KEEP_ASPECT);
            assertEquals(100, fitted.getWidth());
            assertEquals(50, fitted.getHeight());
            Bitmap cut = new ImageManager().scaleBitmap(wide, 50, 50, ImageManager.ScaleOption.CUT_EXTRA_CENTER);
            assertEquals(50, cut.getWidth());
            assertEquals(50, cut.getHeight());
        } finally {
            other.delete();
        }
    }
}
