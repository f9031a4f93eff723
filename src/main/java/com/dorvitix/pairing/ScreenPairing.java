/*
 * Shows a QR code that points a web page at a fresh random pairing secret, then polls a pairing
 * endpoint with that secret every three seconds while the host activity is resumed. When a reply
 * carries a username and password, it hands them to a login activity through a static slot and
 * rotates the secret. bind creates the instance, draws the first code, registers lifecycle
 * callbacks that track resume and stop, and starts the poll loop on one background thread. The
 * login screen calls prefill to consume the handed-over data, and polling ends when the image view
 * detaches or the activity is destroyed.
 */
package com.dorvitix.pairing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class ScreenPairing
        implements Application.ActivityLifecycleCallbacks {
    private static final String API =
            "https://pairing.example/api/playlist/pair.php?device=";
    private static final String WEBSITE =
            "https://portal.example/add-playlist.html#";
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Static handoff slot: receive writes it on the UI thread and prefill consumes it, so it holds
     * at most one payload at a time.
     */
    private static JSONObject pending;
    private final Activity screen;
    private final ImageView image;
    /**
     * A single thread, so polls and the delete request run one after another and never overlap.
     */
    private final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * The raw secret. It stays null until the first rotate succeeds, and poll skips while it is
     * null.
     */
    private volatile String secret;
    /**
     * True from bind until stop. Polling also needs resumed, which follows this screen's resume
     * and pause.
     */
    private volatile boolean visible;
    private volatile boolean resumed;
    /**
     * Blocks re-entry into receive. It is only read and written on the UI thread.
     */
    private boolean opening;

    private ScreenPairing(Activity screen, ImageView image) {
        this.screen = screen;
        this.image = image;
    }

    public static void bind(Activity screen, ImageView image) {
        // With a null image nothing is created, so no QR code is shown and no polling starts.
        if (image != null) new ScreenPairing(screen, image).bind();
    }

    private void bind() {
        // resumed starts false, so polls do nothing until onActivityResumed fires for this screen.
        rotate();
        visible = true;
        screen.getApplication()
                .registerActivityLifecycleCallbacks(this);
        image.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override public void onViewAttachedToWindow(View view) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        stop();
                    }
                });
        // With a fixed delay, the next poll starts three seconds after the previous one ends, so a
        // slow request of up to 10 s connect plus 10 s read never overlaps the next.
        worker.scheduleWithFixedDelay(
                this::poll, 0, 3, TimeUnit.SECONDS);
    }

    // The QR code carries only the SHA-256 of the secret; the raw secret is used for polling.
    private void rotate() {
        try {
            // 28 symbols drawn from a 36-symbol alphabet give about 145 bits of randomness.
            StringBuilder value = new StringBuilder(28);
            for (int i = 0; i < 28; i++) {
                value.append(ALPHABET.charAt(
                        RANDOM.nextInt(ALPHABET.length())));
            }
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(value.toString().getBytes("UTF-8"));
            // The 32-byte digest becomes 43 URL-safe characters with no padding, placed after the
            // '#' in the page URL.
            String hash = Base64.encodeToString(digest,
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            BitMatrix matrix = new QRCodeWriter().encode(
                    WEBSITE + hash, BarcodeFormat.QR_CODE, 360, 360);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int row = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[row + x] = matrix.get(x, y) ?
                            0xFF07182D : 0xFFFAFDFF;
                }
            }
            image.setImageBitmap(Bitmap.createBitmap(
                    pixels, width, height, Bitmap.Config.ARGB_8888));
            // The secret is assigned only after the bitmap is set, so a failure anywhere above
            // keeps the previous secret and image together.
            secret = value.toString();
        } catch (Exception ignored) {
        }
    }

    private void poll() {
        // The secret is read once, so the same value goes to the request and to receive even if
        // rotate runs in between.
        String code = secret;
        if (!visible || !resumed || code == null) return;
        try {
            JSONObject data = request(code, "get").optJSONObject("data");
            // Both credentials must be non-empty. Otherwise the result is dropped and the next
            // poll tries again.
            if (data == null
                    || data.optString("username").isEmpty()
                    || data.optString("password").isEmpty()) return;
            screen.runOnUiThread(() ->
                    receive(code, data));
        } catch (Exception ignored) {
        }
    }

    private void receive(String code, JSONObject data) {
        // These checks are repeated on the UI thread because state may have changed since the
        // poll. The equals check drops a reply for a secret that has already been rotated away, so
        // each secret delivers at most once.
        if (!visible || !resumed
                || !code.equals(secret)
                || opening || screen.isFinishing()) {
            return;
        }
        opening = true;
        try {
            Intent next = new Intent().setClassName(screen,
                    "com.renvavo.ibo4k.login.activity.login");
            // pending is set before startActivity so the login screen can find it when it calls
            // prefill.
            pending = data;
            screen.startActivity(next);
            // The delete request runs on the worker to keep network work off the UI thread, and
            // its errors are ignored.
            worker.execute(() -> {
                try {
                    request(code, "delete");
                } catch (Exception ignored) {
                }
            });
            // A new secret and QR code mean the old code no longer matches, so pairing again needs
            // a fresh scan.
            rotate();
            Toast.makeText(screen,
                    "Playlist details received. " +
                            "Checking configured servers.",
                    Toast.LENGTH_LONG).show();
        } catch (RuntimeException ignored) {
            pending = null;
        } finally {
            opening = false;
        }
    }

    /**
     * Takes pending and clears it, so a second call returns null. It then fills both fields, posts
     * the click so it runs after the current UI work, and returns the options array.
     */
    public static String[] prefill(EditText username, EditText password,
                            Button submit) {
        JSONObject data = pending;
        pending = null;
        if (data == null) return null;
        username.setText(data.optString("username"));
        password.setText(data.optString("password"));
        submit.post(submit::performClick);
        return options(data);
    }

    public static String[] options(JSONObject data) {
        // For example, a playlist_name of "  " trims to empty and becomes "My Playlist", and a
        // missing provider_id gives "".
        String name = data.optString("playlist_name", "").trim();
        String provider = data.optString("provider_id", "").trim();
        return new String[] {
                name.isEmpty() ? "My Playlist" : name, provider
        };
    }

    private void stop() {
        // The early return makes stop idempotent, since both detaching the view and destroying the
        // activity call it.
        if (!visible) return;
        visible = false;
        resumed = false;
        screen.getApplication()
                .unregisterActivityLifecycleCallbacks(this);
        // shutdownNow cancels future polls and interrupts any poll already running.
        worker.shutdownNow();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Callbacks fire for every activity in the application, so only this screen's identity
        // counts.
        if (activity == screen) resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == screen) resumed = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == screen) stop();
    }

    @Override
    public void onActivityCreated(
            Activity activity, Bundle state) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(
            Activity activity, Bundle state) {
    }

    private static JSONObject request(String code, String operation)
            throws Exception {
        // The URL is API, then the code, then "&" and the operation, for example code ABC… with
        // "get" gives "...device=ABC…&get".
        HttpsURLConnection connection = (HttpsURLConnection) new URL(
                API + code + "&" + operation).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                // The size is checked before writing, so the collected body never grows past 8192
                // bytes.
                if (output.size() + count > 8192) {
                    throw new IllegalStateException(
                            "Unexpected response size");
                }
                output.write(buffer, 0, count);
            }
            return new JSONObject(output.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
