/*
 * Static helpers for screen metrics, hiding the keyboard, reading the Wi-Fi name and turning a
 * picked image Uri into a file path. createRoot and getRealFilePath both use Config.imgPath, and
 * getRealFilePath may write a new file there. dp2px reads App.getInstance(), so it depends on that
 * instance already existing.
 */
package com.dravalia.tea.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravalia.tea.App;
import com.dravalia.tea.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseUtils {

    /**
     * Creates the app's image folder (uploads are saved there; the camera screens make their own).
     */
    public static void createRoot() {
        // The result of mkdirs is not checked, so an existing folder causes no error.
        new File(Config.imgPath).mkdirs();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 1 dp at
        // density 2.625 gives 3.125, which becomes 3, where plain truncation would give 2.
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void closeSoftInput(Context context) {
        // The context must be an Activity; any other context fails this cast.
        View view = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The name of the connected Wi-Fi network, without the quotes Android puts around it.
     */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check keeps a lone quote character from passing both tests, which would make
        // substring(1, 0) throw. For example, "Home" in quotes becomes Home.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The file path of a picked picture: the path of a file Uri; for a content Uri the media
     * store's file, or else a copy of the content in the image folder.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // try-with-resources closes the cursor, and it also accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // getColumnIndex returns -1 when the column is absent, and then path stays null.
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A path is also thrown away when no such file exists, so the content is copied out
        // instead.
        if (path == null || !new File(path).exists()) {
            File dir = new File(Config.imgPath);
            dir.mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // createTempFile gives each call a new unique file named pick...jpg, and nothing
                // here deletes these copies.
                File file = File.createTempFile("pick", ".jpg", dir);
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                path = file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
