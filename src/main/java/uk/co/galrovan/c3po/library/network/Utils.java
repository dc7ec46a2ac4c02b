package uk.co.galrovan.c3po.library.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utils
 *
 * Network state and plain blocking HTTP GET requests; call the requests off the UI thread.
 */
public class Utils {

    /** Whether a network connection is up */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Returns the body of a GET request as text */
    public static String getJsonResponse(String url) throws IOException
    {
        // The body is decoded as UTF-8 whatever charset the server names.
        return new String(get(url), "UTF-8");
    }

    /** Returns the image at the address, or null when it can't be had */
    public static Bitmap getBitmapFromUrl(String url)
    {
        try {
            byte[] data = get(url);
            // decodeByteArray returns null for bytes that are no image, so a non-image body also
            // gives null.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception ex) {
            // String.valueOf keeps the log call working when url is null.
            Log.e(Utils.class.getSimpleName(), String.valueOf(url), ex);
            return null;
        }
    }

    private static byte[] get(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only 200 counts as success; other 2xx codes such as 204 throw too.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is held in memory, read 8192 bytes at a time.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs on both the success and the error path.
            connection.disconnect();
        }
    }
}
