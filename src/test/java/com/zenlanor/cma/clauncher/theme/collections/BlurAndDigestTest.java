/*
 * Checks two helpers on Robolectric's native graphics. FastBlur must soften a hard black-to-white
 * edge, working on a copy when its third argument is false and in place when it is true.
 * DeviceIdUtils.encrypt must give a 32-character lowercase hex MD5 digest, for null input as well.
 */
package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenlanor.cma.clauncher.theme.collections.util.DeviceIdUtils;
import com.zenlanor.cma.clauncher.theme.collections.util.FastBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode runs the real Android bitmap code, so setPixel, getPixel and the blur act
 * on actual pixel values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurAndDigestTest {

    /** 20 x 2 pixels, black on the left half, white on the right. */
    static Bitmap edge() {
        Bitmap bitmap = Bitmap.createBitmap(20, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            bitmap.setPixel(x, 0, x < 10 ? Color.BLACK : Color.WHITE);
            bitmap.setPixel(x, 1, x < 10 ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    /**
     * With radius 3 the blur reaches only about three columns from the edge between x = 9 and x =
     * 10. Column 0 therefore stays pure black and column 19 stays pure white, while the last black
     * column, x = 9, must turn a mid grey.
     */
    static void assertBlurredEdge(Bitmap bitmap) {
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(19, 1));
        // Black and white mix to greys with equal channels, so the red channel alone gives the
        // grey level. The bounds 40 and 215 keep well clear of 0 and 255.
        int grey = Color.red(bitmap.getPixel(9, 0));
        assertTrue("grey " + grey, grey > 40 && grey < 215);
    }

    @Test
    public void fastBlurSpreadsAnEdgeOnACopyUnlessReuseIsAllowed() {
        Bitmap source = edge();
        // With false, the result must be a new bitmap, and the source's pixel at x = 9 must still
        // be pure black.
        Bitmap blurred = FastBlur.blur(source, 3, false);
        assertNotSame(source, blurred);
        assertEquals(Color.BLACK, source.getPixel(9, 0));
        assertBlurredEdge(blurred);
        // With true, the same object comes back and its own pixels carry the blurred edge.
        assertSame(source, FastBlur.blur(source, 3, true));
        assertBlurredEdge(source);
    }

    @Test
    public void deviceIdDigestIsLowercaseMd5Hex() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", DeviceIdUtils.encrypt("hello"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DeviceIdUtils.encrypt(null));
    }
}
