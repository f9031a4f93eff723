/*
 * The result moves from doInBackground to onPostExecute and then to the single OnTaskCompleted
 * callback, which runs on the main thread. The connection is disconnected in the finally block
 * whether the read succeeded or threw.
 */
package com.renvavo.ibo4k.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL in the background and hands the body to the listener, or null when the request
 * fails (no reply, or an error status), so that each caller ends in its catch path.
 */
public class SaveAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Milliseconds, applied to both the connect and each read, so a silent server ends the task
     * with null after about five seconds per stage instead of blocking it.
     */
    private static final int TIMEOUT = 5000;
    private final String url;
    private final OnTaskCompleted listener;

    public SaveAsyncTask(String urlString, OnTaskCompleted listener) {
        this.url = urlString;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            // getInputStream throws for an error status such as 404 or 500, and that is what sends
            // those replies to the null path.
            try (InputStream inputStream = urlConnection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The body is copied 1024 bytes at a time until read returns -1; a 3000-byte reply
                // needs at least three reads, for example 1024, 1024 and 952.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Called on failure as well, with null, so every listener must handle a null result.
        listener.onTaskCompleted(result);
    }

    public interface OnTaskCompleted {
        void onTaskCompleted(String result);
    }
}
