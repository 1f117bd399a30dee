package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import com.miretor.wings.WingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Scales the photo to fit inside i by i2, then rotates the result to match its EXIF
     * orientation.
     */
    public static File compressAndRotate(File photoFile, int i, int i2) {
        File scaleImageFile;
        int i3;
        int i4 = 0;
        int i5 = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
            // A missing orientation tag reads as 1.
            i5 = exifInterface.getAttributeInt("Orientation", 1);
            i4 = exifOrientationToDegrees(i5);
            i3 = i4;
            scaleImageFile = scaleImageFile(photoFile, i, i2);
        } catch (IOException e) {
            e.printStackTrace();
            i3 = i4;
            // If EXIF reading fails, the image is still scaled, but the orientation stays 0, so it
            // is not rotated.
            scaleImageFile = scaleImageFile(photoFile, i, i2);
        }
        // Passes the raw EXIF code and the derived degrees separately. Zero degrees leaves the
        // file as it is.
        return rotateImageFile(scaleImageFile, i5, i3);
    }

    // Rewrites the file rotated by the given degrees when an orientation is known
    private static File rotateImageFile(File file, int i, int i2) {
        // The degrees are compared to zero. Only a rotation of 0 skips the rewrite.
        if (i2 != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap decodeStream = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Matrix matrix = new Matrix();
                matrix.preRotate(i2);
                Bitmap createBitmap = Bitmap.createBitmap(decodeStream, 0, 0, decodeStream.getWidth(), decodeStream.getHeight(), matrix, true);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Overwrites the file in place as a JPEG at quality 90.
                createBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Maps the rotate-only EXIF codes to clockwise degrees. All other codes give 0.
     */
    private static int exifOrientationToDegrees(int orientation) {
        if (orientation == 6) {
            return 90;
        } else if (orientation == 3) {
            return 180;
        } else if (orientation == 8) {
            return 270;
        }
        return 0;
    }

    public static File scaleImageFile(File file, int i, int i2) {
        Bitmap createScaledBitmap;
        try {
            InputStream inputStream = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            int i3 = options.outWidth;
            int i4 = options.outHeight;
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // i and i2 must be positive. For example, 3000x2000 scaled to fit 1000x1000 gives
            // max(3, 2) = 3, and the decoder samples by 2, giving 1500x1000.
            options2.inSampleSize = Math.max(i3 / i, i4 / i2);
            // Images not at least twice the target size are kept as they are
            if (options2.inSampleSize < 2) {
                return file;
            }
            InputStream decodeInput = new FileInputStream(file);
            Bitmap decodeStream = BitmapFactory.decodeStream(decodeInput, null, options2);
            decodeInput.close();
            Matrix matrix = new Matrix();
            // Fits inside the target while keeping the aspect ratio. For example, 1500x1000 into
            // 1000x1000 uses a scale of 0.667, giving 1000x666.
            matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) decodeStream.getWidth(), (float) decodeStream.getHeight()),
                    new RectF(0.0f, 0.0f, (float) i, (float) i2), Matrix.ScaleToFit.CENTER);
            float[] fArr = new float[9];
            matrix.getValues(fArr);
            int width = (int) (((float) decodeStream.getWidth()) * fArr[0]);
            int height = (int) (((float) decodeStream.getHeight()) * fArr[4]);
            createScaledBitmap = Bitmap.createScaledBitmap(decodeStream, width, height, true);
        } catch (IOException e) {
            Log.e("Wing", e.getMessage(), e);
            return file;
        }
        try {
            File cacheDir = WingApplication.getApplication().getCacheDir();
            // A name without a dot, or a prefix shorter than three characters, throws here and
            // falls back to returning the original file.
            String name = file.getName().substring(0, file.getName().lastIndexOf("."));
            // Each call writes a new uniquely named file in the cache directory. The input file is
            // left untouched.
            File createTempFile = File.createTempFile(name, ".jpeg", cacheDir);
            FileOutputStream fileOutputStream = new FileOutputStream(createTempFile, false);
            createScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return createTempFile;
        } catch (Exception e2) {
            Log.e("Wing", e2.getMessage(), e2);
            return file;
        }
    }

    public static Drawable getDrawableByName(String name) {
        Context context = WingApplication.getApplicationCtx();
        int resId = context.getResources()
                .getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (resId == 0) {
            Log.i("Wing", "Resource name" + name);
            return null;
        }

        return context.getResources().getDrawable(resId);
    }

}
