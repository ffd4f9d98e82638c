/*
 * Downloads one file by HTTP GET into external storage, or into a private app directory when none
 * is mounted, and mirrors progress in one status-bar notification. downloadFile drives the flow:
 * it shows the notification, streams the body to disk while updating a percentage, then points the
 * finished notification at a view intent from getSimplePendingIntent and registers mp3, jpg and
 * png files with the media store through notifyToProvider. The notification manager, builder and
 * ringtone manager are lazily created statics shared by every call, so concurrent downloads write
 * to the same builder and notification.
 */
package com.ixvelix.swipe.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.ixvelix.swipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Util to download a file from url
 */
public class FileDownloadUtils {
    /**
     * Created when the class loads, so it binds to that thread's Looper; the Toast for an already
     * existing file is posted through it so the download itself can run on a worker thread.
     * Creating it on a thread without a Looper throws.
     */
    private static Handler mHandler = new Handler();

    private static NotificationManager mNotifyManager;
    /**
     * One builder for all downloads: text, progress and content intent set by an earlier call stay
     * until overwritten.
     */
    private static NotificationCompat.Builder mBuilder;
    private static RingtoneManager ringManager;

    /**
     * The first context passed is the one used for later calls as well.
     */
    private static NotificationManager getmNotifyManager(Context context) {
        if (mNotifyManager == null)
            mNotifyManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return mNotifyManager;
    }

    private static NotificationCompat.Builder getNotifyBuilder(Context context) {
        if (mBuilder == null)
            mBuilder = new NotificationCompat.Builder(context);
        return mBuilder;
    }

    private static RingtoneManager getRingManager(Context ctx) {
        if (ringManager == null)
            ringManager = new RingtoneManager(ctx);
        return ringManager;
    }

    /**
     * optFile 1 opens the file as an image, 2 as audio; any other value leaves the intent without
     * data. Request code 0 with FLAG_UPDATE_CURRENT reuses the matching pending intent and
     * refreshes its extras.
     */
    private static PendingIntent getSimplePendingIntent(Context context, String path, int optFile) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        switch (optFile) {
            case 1:
                intent.setDataAndType(Uri.parse("file://" + path), "image/*");
                break;
            case 2:
                intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
                break;
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to download any file.
     *
     * @param path    the directory where will be save.
     * @param link    the path to download the file.
     * @param context the context of activity .
     * @return return the instance of file.
     */
    public static File downloadFile(final String path,
                                    String link,
                                    final Context context, int optFile) {
        // Declared outside the try so the finally block can close them whatever path returns.
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        File file = null;

        try {

            // notification
            getmNotifyManager(context).notify(2, getNotifyBuilder(context).setSmallIcon(android.R.drawable.stat_sys_download).build());
            URL url = new URL(link);
            // Network and disk work happen on the calling thread; Android rejects network calls
            // from the main thread.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            // connect to url
            connection.connect();
            String state = Environment.getExternalStorageState();

            File SDCardRoot;

            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                SDCardRoot = context.getDir("media", Context.MODE_PRIVATE);
            } else {
                SDCardRoot = Environment.getExternalStorageDirectory();
            }

            // The name comes from the link: a link ending in /pics/cat.jpg saves as cat.jpg under
            // the storage root.
            if (path == null) {
                file = new File(SDCardRoot, FilenameUtils.getBaseName(link) + "." + FilenameUtils.getExtension(link));
            } else {
                // The path is joined to the root by string concatenation, so it must start with a
                // separator, e.g. "/downloads".
                File tempFile = new File(SDCardRoot + path);

                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                file = new File(tempFile, FilenameUtils.getBaseName(link) + "." + FilenameUtils.getExtension(link));
                DebugUtils.logDebug(file.getAbsolutePath());
            }

            // An existing file with the same name is not downloaded again; the method reports it
            // and returns it as is.
            if (!file.exists()) {
                // streams
                output = new FileOutputStream(file);
                input = connection.getInputStream();
                int totalSize = connection.getContentLength();
                int downloadedSize = 0;

                byte data[] = new byte[1024];
                int bufferLength;

                // read returns -1 at end of stream, which ends the loop.
                while ((bufferLength = input.read(data)) > 0) {
                    output.write(data, 0, bufferLength);

                    downloadedSize = downloadedSize + bufferLength;

                    // Percent is integer math: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    getNotifyBuilder(context).setContentText(downloadedSize * 100 / totalSize + "% Completado").setProgress(totalSize, downloadedSize, false);
                    getmNotifyManager(context).notify(2, getNotifyBuilder(context).build());

                }

                // Closed before registering with the media store so file.length() reports the
                // complete size.
                output.close();

                getNotifyBuilder(context).setSmallIcon(android.R.drawable.stat_sys_download_done).
                        setContentText("100% Completado").
                        setProgress(0, 0, false).
                        setContentIntent(getSimplePendingIntent(context, file.getAbsolutePath(), optFile));
                getmNotifyManager(context).notify(2, getNotifyBuilder(context).build());
                notifyToProvider(context, file, FilenameUtils.getBaseName(link), FilenameUtils.getExtension(link));
            } else {
                final File existing = file;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.extras_file_duplied) + " " + existing.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                    }
                });
                getNotifyBuilder(context).setSmallIcon(android.R.drawable.stat_sys_download_done).
                        setContentText("100% Completado").
                        setProgress(0, 0, false).
                        setContentIntent(getSimplePendingIntent(context, file.getAbsolutePath(), optFile));
                getmNotifyManager(context).notify(2, getNotifyBuilder(context).build());
            }

            return file;
        } catch (MalformedURLException e) {

            e.printStackTrace();

            getNotifyBuilder(context).setSmallIcon(android.R.drawable.stat_notify_error).
                    setContentText("Error en descarga").setProgress(0, 0, false);

            getmNotifyManager(context).notify(2, getNotifyBuilder(context).build());
            // Removes a partial file so a retry is not skipped by the existence check.
            if (file != null && file.exists())
                file.delete();
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            getNotifyBuilder(context).setSmallIcon(android.R.drawable.stat_notify_error).
                    setContentText("Error en descarga").setProgress(0, 0, false);

            getmNotifyManager(context).notify(2, getNotifyBuilder(context).build());
            if (file != null && file.exists())
                file.delete();
            return null;
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            if (connection != null)
                connection.disconnect();
        }

    }

    /**
     * Extension matching is exact and case-sensitive: "JPG" or "jpeg" are not registered.
     */
    private static void notifyToProvider(Context ctx, File file, String name, String ext) {
        if (ext.equals("mp3"))
            addAudioToProvider(ctx, file, name, ext);
        else if (ext.equals("jpg") || ext.equals("png"))
            addImageToProvider(ctx, file, name, ext);
    }

    /**
     * Skips the insert when a ringtone with the same title exists; the title is the file's base
     * name, so same-named files in different folders count as one.
     */
    private static void addAudioToProvider(final Context ctx, final File file, final String name, final String ext) {

        Log.i("addAudioToProvider", "path::" + file.getAbsolutePath());
        ContentResolver resolver = ctx.getContentResolver();

        if (!alreadyExistRingtone(ctx, name)) {

            ContentValues valores = new ContentValues();
            valores.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            valores.put(MediaStore.MediaColumns.TITLE, name);
            valores.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            valores.put(MediaStore.MediaColumns.SIZE, file.length());

            valores.put(MediaStore.Audio.Media.ARTIST, R.string.app_name);
            valores.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            valores.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            valores.put(MediaStore.Audio.Media.IS_ALARM, true);
            valores.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // getContentUriForPath chooses the internal or external audio table from where the
            // path lies.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Log.i("addAudioToProvider", resolver.insert(uri, valores).toString());
        }
    }

    /**
     * Inserts into the same volume that alreadyExistImage queries, chosen by whether external
     * storage is mounted.
     */
    public static void addImageToProvider(Context ctx, final File file, final String name, final String ext) {

        Log.i("addImageToProvider", "path::" + file.getAbsolutePath());
        ContentResolver resolver = ctx.getContentResolver();

        if (!alreadyExistImage(ctx, file)) {

            ContentValues valores = new ContentValues();
            // File.hashCode is derived from the path, so the same path always gets the same bucket
            // id.
            valores.put(Images.Media.BUCKET_ID, file.hashCode());
            valores.put(Images.Media.BUCKET_DISPLAY_NAME, name);
            valores.put(Images.Media.DATA, file.getAbsolutePath());
            valores.put(Images.Media.TITLE, name);
            valores.put(Images.Media.DISPLAY_NAME, name);
            valores.put(Images.Media.DESCRIPTION, "Wallpaper");
            valores.put(Images.Media.MIME_TYPE, "image/" + ext);
            valores.put(Images.Media.SIZE, file.length());

            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                // Only the internal-storage insert is wrapped, so a failure there is logged and
                // the download still returns its file.
                try {

                    Log.i("addImageToProvider", resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, valores).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("addImageToProvider", resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valores).toString());
            }
        }
    }

    /**
     * Looks for a row whose DATA column equals the absolute path; a null cursor counts as not
     * present.
     */
    private static boolean alreadyExistImage(Context ctx, File file) {

        Cursor cur;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cur = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{file.getAbsolutePath()}, null);
        } else {
            cur = ctx.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{file.getAbsolutePath()}, null);
        }

        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                if (filePath.equals(file.getAbsolutePath())) {
                    return true;
                }
                cur.moveToNext();
            }

        }
        return false;
    }

    private static boolean alreadyExistRingtone(Context ctx, final String title) {
        // The cursor lists the tones known to the lazily created RingtoneManager, compared here by
        // title alone.
        Cursor cur = getRingManager(ctx).getCursor();
        cur.moveToFirst();

        while (!cur.isAfterLast()) {
            if (title.equals(cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.TITLE)))) {
                return true;
            }
            cur.moveToNext();
        }
        return false;
    }
}
