/*
 * Fetches a bitmap from a url on a background thread, then sets it on the image view on the main
 * thread. It does so only when the view's tag still equals that url, so a view retagged meanwhile
 * keeps its newer image.
 */
package com.renvavo.ibo4k.sport.utilis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image in the background and shows it, unless the view's tag has moved on to
 * another url meanwhile.
 */
public class ImageLoader extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;
    private String url;

    /**
     * The context argument is not stored or used.
     */
    public ImageLoader(Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first url is used; keeping it in a field carries it over to onPostExecute for
        // the tag check.
        url = urls[0];
        try (InputStream inputStream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
