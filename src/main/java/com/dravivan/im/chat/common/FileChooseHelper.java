/*
 * Starts the system get-content chooser for any openable file type and resolves the picked uri to
 * a readable path. parsePath uses YueyunClient's app context and queries the provider once for a
 * data path and a display name. When no existing file backs the uri, it copies the stream into the
 * cache directory.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a file to send in a chat through the system chooser and turns the returned uri into a
 * local path.
 */
public class FileChooseHelper {

    public static void showFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_file)), requestCode);
        } catch (ActivityNotFoundException e) {
            // No app can handle the chooser, so the user gets a message and no result will arrive.
            ToastUtils.showMessage(R.string.no_file_manager);
        }
    }

    /**
     * A file uri gives its path; a content uri gives the media path when the provider has one,
     * otherwise a copy of the content in the cache directory under its display name.
     */
    public static String parsePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = YueyunClient.getAppContext().getContentResolver();
        String path = null;
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first row is read; a column the provider lacks leaves path or name null.
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A data path is used only if that file is really on disk; otherwise the content is
        // copied.
        if (path != null && new File(path).exists()) {
            return path;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last segment of the name, so the copy lands directly in the cache
        // directory. A same-named file already there is overwritten by the FileOutputStream.
        File copy = new File(YueyunClient.getAppContext().getCacheDir(), new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            YLog.e(e);
            return null;
        } finally {
            // Both streams are closed here whether the copy succeeded or failed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
