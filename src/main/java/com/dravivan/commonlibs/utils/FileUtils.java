/*
 * Static helpers for app files. They write bytes to a named file, open a file in another app
 * through a view intent, and map a file's extension to a MIME type. openFile asks getMIMEType for
 * the intent's type. From Android N on, it passes a content URI from the FileProvider registered
 * under the package name plus ".fileprovider"; before that it passes a plain file URI.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class FileUtils {

    /**
     * Writes content to the app file of the given name, replacing it; false when writing fails.
     */
    public static boolean createWriteFileContent(String fileName, byte[] content) {
        // Declared outside the try so the finally block can close the stream whether the write
        // succeeded or threw. It stays null when opening the file itself failed, and then there is
        // nothing to close.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(YFileHelper.newFileByName(fileName));
            fos.write(content);
            fos.flush();
            return true;
        } catch (Exception e) {
            YLog.e(e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    YLog.e(e);
                }
            }
        }
    }

    /**
     * Opens the file in whatever app handles its type; a toast tells when none does.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer. The read grant lets
        // the receiving app open the content URI handed to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file), getMIMEType(file));
        // startActivity throws when no installed app accepts this data and type. Catching it turns
        // that case into a toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.no_app_open_file);
        }
    }

    /**
     * MIME type from the file extension; any type when it is unknown.
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        // lastIndexOf keeps only the final extension, so "a.tar.gz" gives "gz". A name with no dot
        // skips the lookup and gets the wildcard type.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // Lowercased with a fixed locale so "PDF" matches "pdf" whatever the device language
            // is.
            String ext = name.substring(dot + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
