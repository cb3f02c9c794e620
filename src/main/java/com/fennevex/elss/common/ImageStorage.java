/*
 * Saves, finds and shares bitmaps as image files. saveToSdCard, getImage and checkifImageExists
 * work in the app-specific external Downloads folder, and checkifImageExists looks for the same
 * name.jpg that saveToSdCard writes. saveMyImage stores a PNG under Pictures in a subfolder named
 * after the app, through MediaStore on Android 10 and later and as a direct file before that. The
 * share methods write a JPEG and hand it to other apps as a FileProvider content URI through a
 * chooser.
 */
package com.fennevex.elss.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennevex.elss.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageStorage {
    /**
     * Folder under the external storage root, used only by shareImageScheme.
     */
    private static String DIR_NAME = "njelss";

    public static String saveToSdCard(Bitmap bitmap, String filename, Context mContext) {

        String stored = null;
        File sdcard = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(sdcard.toString(), filename + ".jpg");
        // Returns "success" after the write and an empty string when opening, compressing or
        // closing throws, so the result is never null.
        try {

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
            e.printStackTrace();
            stored = "";
        }

        return stored;
    }

    public static File getImage(String imagename, Context mContext) {

        File mediaImage = null;
        try {
            File sdcard = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String path = new File(sdcard, imagename).toString();
            File mediaStorageDir = new File(path);
            if (!mediaStorageDir.exists()) {
                return null;
            }

            mediaImage = new File(mediaStorageDir.getPath());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaImage;
    }

    public static boolean checkifImageExists(String imagename, Context mContext) {
        Bitmap bitmap = null;
        try {
            // The slash and .jpg make a name saved by saveToSdCard match, because File resolves
            // the leading slash relative to the folder. A missing file makes getImage return null,
            // the path lookup then throws and the catch returns false. A file that does not decode
            // also returns false.
            File file = getImage("/" + imagename + ".jpg", mContext);
            String path = file.getAbsolutePath();
            if (path != null)
                bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null || bitmap.equals("")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static void saveMyImage(Bitmap bitmap, String fileName, Context context) throws IOException {

        OutputStream fos = null;
        String appName = context.getString(R.string.app_name);
        // From Android 10 the image is inserted through MediaStore at Pictures/<app name>.
        // DISPLAY_NAME gets no extension here, while the older branch adds .png itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            if (saved)
                Toast.makeText(context, context.getString(R.string.msg_saveImage), Toast.LENGTH_SHORT).show();
        } else {
            // Before Android 10 the file is written only when Utils.checkPermissions returns true,
            // and otherwise nothing is saved and no message appears. This branch casts context to
            // Activity, so callers must pass one.
            if (Utils.checkPermissions((Activity) context)) {
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                        + File.separator + appName;
                File storageDir = new File(imagesDir);
                // mkdir creates only the last folder level.
                if (!storageDir.exists())
                    storageDir.mkdir();
                File image = new File(imagesDir, fileName + ".png");
                fos = new FileOutputStream(image);
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                if (saved)
                    Toast.makeText(context, context.getString(R.string.msg_saveImage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void shareImage(Bitmap bitmap, Context context) throws Exception {

        File sdcard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file name is fixed, so each share overwrites the previous image.
        File shareFile = new File(sdcard, ".njelss" + ".jpg");

        FileOutputStream out = new FileOutputStream(shareFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The authority must match a declared FileProvider whose paths cover this folder, or
        // getUriForFile throws IllegalArgumentException.
        Uri shareUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", shareFile);
        shareIntent.setDataAndType(shareUri, "image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the content URI without storage permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    /**
     * Writes the JPEG under a DIR_NAME folder at the external storage root and shares it through
     * the same FileProvider as shareImage.
     */
    public static void shareImageScheme(Bitmap bitmap, Context context, String fileName) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String dirPath = Environment.getExternalStorageDirectory() + "/" + DIR_NAME;
        File f = new File(dirPath);

        //have the object build the directory structure, if needed.
        if (f.mkdir()) {
            // mkdir also returns false when the folder already exists, so this line does not by
            // itself mean failure.
            Log.e("Directory", "Directory created");
        } else {
            Log.e("Directory", "Directory is not created");
        }

        File fo = new File(dirPath + "/" + fileName + ".jpg");
        // createNewFile returns false for an existing file, and the stream below then overwrites
        // it.
        fo.createNewFile();

        FileOutputStream fos = new FileOutputStream(fo);
        fos.write(bytes.toByteArray());
        fos.close();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/" + "jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fo));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

}
