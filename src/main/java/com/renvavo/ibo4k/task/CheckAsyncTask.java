/*
 * Sends a GET to a URL in the background and tells a listener whether the JSON reply has user_info
 * with a non-zero auth and a status of "Active". doInBackground returns the body, a fixed auth-0
 * JSON for handled failures, or null for any other exception. onPostExecute then parses that
 * result on the UI thread and calls the listener with true or false.
 */
package com.renvavo.ibo4k.task;

import android.os.AsyncTask;
import android.util.Patterns;

import com.renvavo.ibo4k.twake.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class CheckAsyncTask extends AsyncTask<Void, Void, String> {
    private static final int TIMEOUT = 5000;
    private String url;

    /**
     * Fallback body. Its auth of 0 makes onPostExecute report false.
     */
    private String error = "{\n" +
            "    \"user_info\": {\n" +
            "        \"auth\": 0\n" +
            "    }\n" +
            "}";

    private OnTaskCompleted listener;

    public CheckAsyncTask(String urlString, OnTaskCompleted listener) {
        this.url = urlString;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A string that fails the web URL pattern is rejected before any connection is opened.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return error;
        }
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            int responseCode = urlConnection.getResponseCode();
            // Every non-200 status ends in the same error body, whichever branch it takes.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    return error;
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return error;
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    return error;
                } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    return error;
                }
                return error;
            }

            InputStream inputStream = urlConnection.getInputStream();
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // readLine strips line breaks. JSON still parses, because line breaks only appear as
            // whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }

            // Only a body that JsonUtils.isJson accepts is passed on. Anything else becomes the
            // error body.
            if (!JsonUtils.isJson(jsonBuilder.toString())) {
                return error;
            }

            return jsonBuilder.toString();

        } catch (SocketTimeoutException e) {
            return error;
        } catch (UnknownHostException e) {
            return error;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (listener != null) {
            // Records whether the listener has already been told true, so the catch block can tell
            // the two cases apart.
            boolean answered = false;
            try {
                if (json != null) {
                    JSONObject rootObject = new JSONObject(json);
                    JSONObject userInfo = rootObject.getJSONObject("user_info");
                    // For the error body, auth is 0, so the check short-circuits and status is
                    // never read, giving false. A body with auth 1 but no status throws from
                    // getString and falls through to the catch, which also reports false.
                    if (userInfo.getInt("auth") != 0 && userInfo.getString("status").equals("Active")) {
                        answered = true;
                        listener.onTaskCompleted(true);
                    } else {
                        listener.onTaskCompleted(false);
                    }
                } else {
                    listener.onTaskCompleted(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A listener that threw while handling success is not told false as well
                if (answered) {
                    return;
                }
                // The callback can throw UnsupportedEncodingException, so it is wrapped in an
                // unchecked exception here.
                try {
                    listener.onTaskCompleted(false);
                } catch (UnsupportedEncodingException ex) {
                    throw new RuntimeException(ex);
                }
            }

        }
    }

    public interface OnTaskCompleted {
        /**
         * Each implementation may throw UnsupportedEncodingException, so every call site must
         * handle it.
         */
        void onTaskCompleted(Boolean success) throws UnsupportedEncodingException;
    }

}
