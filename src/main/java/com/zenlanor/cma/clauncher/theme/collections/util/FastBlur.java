package com.zenlanor.cma.clauncher.theme.collections.util;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java: each pixel becomes the average of its neighbours within radius,
 * weighted radius + 1 at the centre falling to 1 at the edge, first along rows, then along columns.
 */
public class FastBlur {

    /**
     * Blurs a copy of the bitmap, or the bitmap itself when canReuseInBitmap is true (it must then
     * be mutable), and returns it. A radius below 1 returns the pixels unchanged.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs one line of length pixels, starting at start and step apart, from src into dst; the
     * edge pixels stand in for those beyond the line.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int length, int radius) {
        int weights = (radius + 1) * (radius + 1);
        for (int i = 0; i < length; i++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + Math.min(length - 1, Math.max(0, i + k)) * step];
                int weight = radius + 1 - Math.abs(k);
                a += (p >>> 24) * weight;
                r += ((p >> 16) & 0xff) * weight;
                g += ((p >> 8) & 0xff) * weight;
                b += (p & 0xff) * weight;
            }
            dst[start + i * step] = (int) (a / weights) << 24 | (int) (r / weights) << 16
                    | (int) (g / weights) << 8 | (int) (b / weights);
        }
    }
}
