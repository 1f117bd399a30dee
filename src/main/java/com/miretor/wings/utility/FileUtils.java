/*
 * Turns a content, document or file Uri into a file system path. Document Uris from external
 * storage give a path directly; download and media documents are rewritten into a content Uri and
 * selection that the content branch then queries for the DATA column. Any failure or unmatched Uri
 * gives null.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.miretor.wings.WingApplication;

import java.net.URISyntaxException;

public class FileUtils {
    /**
     * Static helpers only; no instances.
     */
    private FileUtils() {
    }

    /**
     * These three checks compare the Uri's authority with fixed provider names.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // Resolves a document, content or file Uri to a file system path, or null
    @SuppressLint("NewApi")
    public static String getPathFromUri(Uri uri) throws URISyntaxException {

        String selection = null;
        String[] selectionArgs = null;
        // Document Uris exist only from API 19, which is why the NewApi lint check is suppressed.
        if (DocumentsContract.isDocumentUri(WingApplication.getApplicationCtx(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // A document id such as "primary:Pictures/a.jpg" yields the storage root plus
                // "/Pictures/a.jpg". Any other volume id maps to its mount under /storage.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // For example, "1A2B-3C4D:DCIM/x.jpg" gives "/storage/1A2B-3C4D/DCIM/x.jpg".
                return "/storage/" + split[0] + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A "raw:" id carries the path; any other id that does not parse as a long gives null.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // A type other than image, video or audio leaves the document Uri unchanged, but
                // the _id selection is still applied to it.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                // The text after the colon is the row id matched by the selection.
                selectionArgs = new String[]{split[1]};
            }
        }
        // Runs for both plain content Uris and the ones rewritten above.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = WingApplication.getApplicationCtx().getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // Any exception in this block, including a null cursor, is swallowed, and the
                // method then returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                // The finally block closes the cursor on every path, including the early return.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
