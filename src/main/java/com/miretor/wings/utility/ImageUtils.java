/*
 * Shrinks photos to fit a box and bakes their EXIF rotation into the pixels, and looks up
 * drawables by resource name. compressAndRotate reads the orientation, scales through
 * scaleImageFile, then rewrites the scaled file rotated when the angle is not zero. Scaling writes
 * a new JPEG to the cache directory and returns the original file whenever scaling is skipped or
 * fails.
 */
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
     * Scales the photo to fit inside maxWidth by maxHeight, then rotates the result to match its
     * EXIF orientation.
     */
    public static File compressAndRotate(File photoFile, int maxWidth, int maxHeight) {
        File scaleImageFile;
        // Stays 0 if the EXIF read fails, so in that case no rotation is done.
        int degrees = 0;
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Orientation codes other than the three plain rotations, such as flips, map to 0
            // degrees.
            degrees = exifOrientationToDegrees(orientation);
            scaleImageFile = scaleImageFile(photoFile, maxWidth, maxHeight);
        } catch (IOException e) {
            e.printStackTrace();
            scaleImageFile = scaleImageFile(photoFile, maxWidth, maxHeight);
        }
        // Passes the raw EXIF code and the derived degrees separately. Zero degrees leaves the
        // file as it is.
        return rotateImageFile(scaleImageFile, orientation, degrees);
    }

    // Rewrites the file rotated by the given degrees when an orientation is known
    private static File rotateImageFile(File file, int orientation, int degrees) {
        // The degrees are compared to zero. Only a rotation of 0 skips the rewrite.
        if (degrees != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The file is decoded at full size before it is rotated.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Matrix matrix = new Matrix();
                matrix.preRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Overwrites the file it read, at JPEG quality 90.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static int exifOrientationToDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static File scaleImageFile(File file, int maxWidth, int maxHeight) {
        Bitmap scaled;
        try {
            InputStream inputStream = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the image size, without allocating pixels.
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // maxWidth and maxHeight must be positive. For example, 3000x2000 scaled to fit 1000x1000 gives
            // max(3, 2) = 3, and the decoder samples by 2, giving 1500x1000.
            sampleOptions.inSampleSize = Math.max(width / maxWidth, height / maxHeight);
            // Images not at least twice the target size are kept as they are
            if (sampleOptions.inSampleSize < 2) {
                return file;
            }
            InputStream decodeInput = new FileInputStream(file);
            Bitmap sampled = BitmapFactory.decodeStream(decodeInput, null, sampleOptions);
            decodeInput.close();
            Matrix matrix = new Matrix();
            // CENTER scales evenly so the whole image fits: 1500x1000 into 1000x1000 gives a
            // factor of 1000/1500, so about 0.667.
            matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) sampled.getWidth(), (float) sampled.getHeight()),
                    new RectF(0.0f, 0.0f, (float) maxWidth, (float) maxHeight), Matrix.ScaleToFit.CENTER);
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            // Index 0 and 4 are the x and y scale; the example above gives 1000x666.
            int scaledWidth = (int) (((float) sampled.getWidth()) * matrixValues[0]);
            int scaledHeight = (int) (((float) sampled.getHeight()) * matrixValues[4]);
            scaled = Bitmap.createScaledBitmap(sampled, scaledWidth, scaledHeight, true);
        } catch (IOException e) {
            Log.e("Wing", e.getMessage(), e);
            return file;
        }
        try {
            File cacheDir = WingApplication.getApplication().getCacheDir();
            // A name without a dot, or a prefix shorter than three characters, throws here; the
            // catch then returns the original file.
            String name = file.getName().substring(0, file.getName().lastIndexOf("."));
            // A unique temp name in the cache directory keeps the source file untouched.
            File scaledFile = File.createTempFile(name, ".jpeg", cacheDir);
            FileOutputStream fileOutputStream = new FileOutputStream(scaledFile, false);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return scaledFile;
        } catch (Exception e) {
            Log.e("Wing", e.getMessage(), e);
            return file;
        }
    }

    public static Drawable getDrawableByName(String name) {
        Context context = WingApplication.getApplicationCtx();
        // getIdentifier returns 0 when no drawable of that name exists, which is returned here as
        // null.
        int resId = context.getResources()
                .getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            Log.i("Wing", "Resource name" + name);
            return null;
        }

        return context.getResources().getDrawable(resId);
    }

}
