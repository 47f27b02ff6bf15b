package com.dravalia.tea.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravalia.tea.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks images before upload: compressImage decodes a picture at most MAX_SIDE pixels on a side,
 * savePic writes it as JPEG into the app's image folder and returns the new file's path.
 */
public class BmpUtils {

    private static final int MAX_SIDE = 1280;

    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String savePic(Bitmap bitmap) {
        File dir = new File(Config.imgPath);
        dir.mkdirs();
        try {
            File file = File.createTempFile("upload", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
