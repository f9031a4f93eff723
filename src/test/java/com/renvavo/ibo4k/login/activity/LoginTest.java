/*
 * Drives the login activity under Robolectric against local servers that StandIns.start brings up
 * before each test. The tests cover the screen texts, the password eye, manual sign-in, the QR
 * dialog, screen pairing and CheckAsyncTask verdicts. Background tasks make real HTTP calls, so
 * tests wait with until, which runs the main looper between sleeps until a condition holds. Every
 * successful path is checked by assertSaved against the first playlist the panel recorded, the
 * latest toast and the next started activity. QR images are decoded back to text with zxing so
 * that tests compare the links they carry.
 */
package com.renvavo.ibo4k.login.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorvitix.pairing.ScreenPairing;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvavo.ibo4k.R;
import com.renvavo.ibo4k.task.CheckAsyncTask;
import com.renvavo.ibo4k.twake.XUtilits;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Panel;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The toast the tests expect when no portal they may use accepts the account.
     */
    private static final String INVALID = "Invalid username/password or account has expired.";

    @Before
    public void startStandIns() throws Exception {
        // The servers start only once per JVM, but the saved list is static state shared across
        // tests, so it is cleared to let each test see only its own saves.
        StandIns.start();
        Panel.saved.clear();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 800 rounds of 50 ms, about 40 seconds, before the final assert fails. Each round
        // idles the main looper, so results that background tasks post to the main thread actually
        // get delivered.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T view(View root, String id) {
        // Looks ids up by name, as the app does, so a renamed resource makes the lookup give 0 and
        // the view come back null.
        return root.findViewById(XUtilits.getIDS(id, root.getContext(), XUtilits.type_ids));
    }

    private static String qrText(ImageView image) throws Exception {
        // Expects the image to hold a BitmapDrawable; any other drawable makes this cast throw.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    // Sends playlist details for the link's hash, as the add-playlist page does
    private static void addPlaylist(String link, String form) throws Exception {
        // The hash is everything after the first '#'; with no '#', indexOf gives -1 and the whole
        // link is used.
        String hash = link.substring(link.indexOf('#') + 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://pairing.example/api/playlist/pair.php?hash=" + URLEncoder.encode(hash, "UTF-8")).openConnection();
        // Enabling output turns the request into a POST that carries the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Fails the test unless the panel answered 200 to the posted details.
        assertEquals(200, connection.getResponseCode());
    }

    private static login start() {
        // setup runs create, start and resume, so the views are inflated and start-up work, such
        // as storing QRTAG, has already run.
        return Robolectric.buildActivity(login.class).setup().get();
    }

    private static void signIn(login screen, String username, String password) {
        screen.editText1.setText(username);
        screen.editText2.setText(password);
        // The click handler runs at once, but the portal checks it starts finish later, which is
        // why callers follow it with until.
        screen.loginbtn.performClick();
    }

    private static void assertSaved(login screen, String uuid, String name) {
        // Only the first saved playlist is checked, so a test that saves twice must clear
        // Panel.saved in between.
        Map<String, String> playlist = Panel.saved.get(0);
        // The expected mac is the fixed text the screen shows when it finds none, and the saved
        // username and password must match what the fields hold at check time.
        assertEquals(Arrays.asList("no mac find", uuid, name, screen.editText1.getText().toString(), screen.editText2.getText().toString()),
                Arrays.asList(playlist.get("mac"), playlist.get("uuid"), playlist.get("name"), playlist.get("uname"), playlist.get("pword")));
        assertEquals("Playlist " + name + " saved", ShadowToast.getTextOfLatestToast());
        // After a save, the next screen is expected to be login again, the class that
        // _PanelURL.nextactivity names.
        assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenStartsWithTextsTagAndPairingQr() throws Exception {
        login screen = start();
        assertEquals("Welcome", screen.mMainTitleOne.getText().toString());
        assertEquals("Sign in to your playlist", screen.mMainTitleTwo.getText().toString());
        assertEquals("Use your provider's account, or pair with the QR code.", screen.mSubtext.getText().toString());
        assertEquals("Device Mac: no mac find", screen.mVersion.getText().toString());
        assertEquals("username", screen.editText1.getHint().toString());
        assertEquals("password", screen.editText2.getHint().toString());
        assertEquals("Sign in", screen.loginbtn.getText().toString());
        // The device tag is expected to be 28 upper-case letters or digits, stored under QRTAG.
        assertTrue(XUtilits.getData(screen, "QRTAG").matches("[A-Z0-9]{28}"));
        // The fragment must be 43 URL-safe characters, the length of a 32-byte digest in unpadded
        // Base64: 256 bits / 6 gives 42.67, which rounds up to 43.
        assertTrue(qrText(view(screen.baselayout, ids.id_login_pair_qr)).matches("https://portal\\.example/add-playlist\\.html#[\\w-]{43}"));
    }

    @Test
    public void eyeTogglesPassword() {
        login screen = start();
        screen.mPassshow.performClick();
        // Showing the password leaves plain text input; hiding it adds
        // TYPE_TEXT_VARIATION_PASSWORD back.
        assertEquals(InputType.TYPE_CLASS_TEXT, screen.editText2.getInputType());
        assertEquals(R.drawable.login_eye_on, shadowOf(screen.mPassshow.getDrawable()).getCreatedFromResId());
        screen.mPassshow.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, screen.editText2.getInputType());
        assertEquals(R.drawable.login_eye_off, shadowOf(screen.mPassshow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signInWithEmptyFieldAsksForBoth() {
        login screen = start();
        // One empty field is enough to get the prompt, and the toast text is matched exactly as
        // the screen spells it.
        signIn(screen, "anna", "");
        assertEquals("Plese Enter Username and Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrButtonOpensDialogThatExitCloses() throws Exception {
        login screen = start();
        screen.mLoginQR.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar progress = dialog.findViewById(XUtilits.getIDS(ids.id_login_qr_customProgress, screen, XUtilits.type_ids));
        // Progress past 2 shows the dialog's timer is running before exit is pressed.
        until(() -> progress.getProgress() > 2);
        dialog.findViewById(XUtilits.getIDS(ids.id_login_qr_dialogexit, screen, XUtilits.type_ids)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void manualSignInSavesUnderTypedName() throws Exception {
        login screen = start();
        // The test expects only portal-two to accept this account, so the saved uuid shows that
        // the portals are tried until one accepts.
        signIn(screen, "bert", "two-pass");
        // The name dialog appears only after a portal accepts the account, so the test waits for
        // it.
        until(() -> ShadowDialog.getLatestDialog() != null);
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) view(nameDialog, ids.id_dialog_ed_text)).setText("Living room");
        view(nameDialog, ids.id_dialog_dialogButtonOK).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertSaved(screen, "portal-two", "Living room");
    }

    @Test
    public void nameDialogAndPortalRules() throws Exception {
        // An empty name saves under "ran"
        login screen = start();
        signIn(screen, "anna", "one-pass");
        until(() -> ShadowDialog.getLatestDialog() != null);
        // OK is pressed with the name field left empty.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ids.id_dialog_dialogButtonOK).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // An empty name is saved as "ran", on the first portal, which accepts this account.
        assertSaved(screen, "portal-one", "ran");

        // Cancel saves nothing and hides the loader
        Panel.saved.clear();
        login cancelled = start();
        signIn(cancelled, "anna", "one-pass");
        // The dialog from the first part may still be the latest one, so the test waits until a
        // dialog is actually showing.
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ids.id_dialog_dialogButtonNO).performClick();
        assertEquals(View.GONE, cancelled.mLoading.getVisibility());
        assertTrue(Panel.saved.isEmpty());

        // No portal accepts an expired account, nor a paired provider's other portal
        login refused = start();
        signIn(refused, "olga", "old-pass");
        until(() -> INVALID.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait cannot pass on the toast from the expired account.
        ShadowToast.reset();
        // The options are {name, provider id}; with portal-two set as provider, an account that
        // only portal-one accepts must be refused.
        refused.setPairOptions(new String[] {"Kitchen", "portal-two"});
        signIn(refused, "anna", "one-pass");
        until(() -> INVALID.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Panel.saved.isEmpty());
    }

    @Test
    public void qrDialogPairsAndSignsIn() throws Exception {
        login screen = start();
        screen.mLoginQR.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(XUtilits.getIDS(ids.id_login_or_myqr, screen, XUtilits.type_ids));
        until(() -> qr.getDrawable() != null);
        String link = qrText(qr);
        // The link ends in Panel.hash of the stored QRTAG, so the details the panel files under
        // that hash are found when the app polls with its tag.
        assertEquals("https://playlist-pairing.example/add-playlist.html#" + Panel.hash(XUtilits.getData(screen, "QRTAG")), link);
        // Polling goes on when the main thread comes late to the 100th step
        ProgressBar progress = dialog.findViewById(XUtilits.getIDS(ids.id_login_qr_customProgress, screen, XUtilits.type_ids));
        // Twenty seconds pass with the main looper blocked, so the timer's steps pile up; the
        // single idle then delivers them together.
        Thread.sleep(20000);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress back strictly between 0 and 100 means the countdown started over instead of the
        // dialog closing.
        until(() -> progress.getProgress() > 0 && progress.getProgress() < 100);
        // The provider id limits the check to portal-two, and the playlist name comes from the
        // form rather than from a name dialog.
        addPlaylist(link, "username=bert&password=two-pass&playlist_name=Kitchen&provider_id=portal-two");
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The QR dialog must be closed, and no other dialog, such as the name dialog, may have
        // opened after it.
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The panel removes details only on a delete poll, so an empty map shows that the app sent
        // one.
        assertTrue(Panel.details.isEmpty());
        assertSaved(screen, "portal-two", "Kitchen");
    }

    @Test
    public void screenPairingOpensLoginThatSignsIn() throws Exception {
        login screen = start();
        ImageView pairing = view(screen.baselayout, ids.id_login_pair_qr);
        String link = qrText(pairing);
        addPlaylist(link, "username=anna&password=one-pass&playlist_name=Bedroom&provider_id=");
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Playlist details received. Checking configured servers.", ShadowToast.getTextOfLatestToast());
        // The pairing QR is expected to show a new link once its details have been used.
        assertNotEquals(link, qrText(pairing));
        // Details leave the panel only through a delete poll.
        until(Panel.details::isEmpty);
        // The next login is built from the intent the screen started, so the paired details it
        // carries reach the new screen.
        login opened = Robolectric.buildActivity(login.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("anna", opened.editText1.getText().toString());
        // The new screen is expected to sign in without a click, since nothing here presses the
        // button.
        until(() -> shadowOf(opened).peekNextStartedActivity() != null);
        // An empty provider_id leaves every portal open, so the first one, portal-one, accepts the
        // account and the playlist is saved as Bedroom.
        assertSaved(opened, "portal-one", "Bedroom");
    }

    @Test
    public void checkRefusesRefusedExpiredNonJsonAndFailedReplies() throws Exception {
        List<Boolean> verdicts = new ArrayList<>();
        // The test expects all four to be refused: an account portal-one does not accept, an
        // expired account, a PNG reply that is not JSON, and a portal outside the configuration.
        for (String url : new String[] {
                "http://portal-one.example/player_api.php?username=bert&password=two-pass",
                "http://portal-one.example/player_api.php?username=olga&password=old-pass",
                "https://api.qrserver.com/v1/create-qr-code/?size=50x50&qzone=1&color=000000&bgcolor=ffffff&data=x",
                "http://portal-three.example/player_api.php?username=anna&password=one-pass"}) {
            // Each verdict is added on the main thread, so the list fills only while until idles
            // the looper.
            new CheckAsyncTask(url, verdicts::add).execute();
        }
        until(() -> verdicts.size() == 4);
        assertEquals(Arrays.asList(false, false, false, false), verdicts);
    }

    @Test
    public void blankPlaylistNameBecomesMyPlaylist() throws Exception {
        // A name of only spaces becomes "My Playlist", and the provider id is trimmed; the result
        // is ordered {name, provider id}, as setPairOptions takes it.
        assertArrayEquals(new String[] {"My Playlist", "portal-one"},
                ScreenPairing.options(new JSONObject("{\"playlist_name\":\"  \",\"provider_id\":\" portal-one \"}")));
    }
}
