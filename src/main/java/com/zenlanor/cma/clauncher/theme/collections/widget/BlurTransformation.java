/*
 * Implements a Picasso transformation that shrinks the source bitmap by an integer sampling factor
 * and blurs the smaller copy. It uses RenderScriptBlur where the API level allows, and FastBlur
 * otherwise or when RenderScript fails, then recycles the source.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.squareup.picasso.Transformation;
import com.zenlanor.cma.clauncher.theme.collections.util.FastBlur;
import com.zenlanor.cma.clauncher.theme.collections.util.RenderScriptBlur;

public class BlurTransformation implements Transformation {
    private static int defaultRadius = 25;
    private static int defaultSampling = 1;

    private Context context;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        this(context, radius, defaultSampling);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        // Only the application context is kept, and that is the context RenderScriptBlur receives.
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Integer division sizes the copy, so a 1001x600 source with sampling 2 gives 500x300;
        // sampling must be at least 1, as 0 throws ArithmeticException.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth() / sampling, bitmap.getHeight() / sampling,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(blurredBitmap);
        // Scaling by 1/sampling makes the full-size draw fit the smaller bitmap, and the filter
        // flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurredBitmap = RenderScriptBlur.blur(context, blurredBitmap, radius);
            } catch (RSRuntimeException e) {
                blurredBitmap = FastBlur.blur(blurredBitmap, radius, true);
            }
        } else {
            blurredBitmap = FastBlur.blur(blurredBitmap, radius, true);
        }
        // The source is recycled because a new bitmap replaces it, so callers must not use it
        // afterwards.
        bitmap.recycle();
        return blurredBitmap;
    }

    @Override
    public String key() {
        // Picasso tells transformed results apart by this string, so it must change whenever
        // radius or sampling does.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
