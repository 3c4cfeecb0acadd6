/*
 * Checks that RotateTransformation turns a rotated two-page spread into one of its halves. It
 * builds a 40x20 bitmap that is red on top and blue below, rotates it, and checks the size of each
 * half and which colour lands in it. BitmapPoolAdapter is Glide's pool that reuses nothing, so
 * each call gets fresh bitmaps.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.util.RotateTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateTransformationTest {

    /** 40x20 的跨页：上半红、下半蓝 */
    private static Bitmap page() {
        Bitmap page = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                page.setPixel(x, y, y < 10 ? Color.RED : Color.BLUE);
            }
        }
        return page;
    }

    private static Bitmap half(int rotate, boolean first) {
        // The requested output size is 40x20, the same as the source bitmap.
        return new RotateTransformation(rotate, first).transform(new BitmapPoolAdapter(), page(), 40, 20);
    }

    @Test
    public void rotatedPageSplitsIntoItsTwoHalves() {
        // 顺时针 90°：原来的下半到了左边
        Bitmap first = half(90, true);
        Bitmap second = half(90, false);
        // The 40x20 source becomes 20x40 after a 90° rotation. Each half is 10 columns of that,
        // which gives 10x40.
        assertEquals(10, first.getWidth());
        assertEquals(40, first.getHeight());
        assertEquals(10, second.getWidth());
        assertEquals(40, second.getHeight());
        // Pixel (5, 20) lies inside either half. After 90° the blue half is the first one and red
        // is the second; 270° puts red first.
        assertEquals(Color.BLUE, first.getPixel(5, 20));
        assertEquals(Color.RED, second.getPixel(5, 20));
        assertEquals(Color.RED, half(270, true).getPixel(5, 20));
    }
}
