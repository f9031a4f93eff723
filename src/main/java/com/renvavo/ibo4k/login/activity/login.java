/*
 * Signs a user in by testing a username and password against a list of portals one at a time, then
 * registers the accepted account with the panel server under this device's stored MAC value. A
 * manual sign-in calls Taskrun, which checks the portal at portalIndex with a CheckAsyncTask whose
 * answer arrives in onTaskCompleted. A failure moves to the next portal and calls Taskrun again,
 * and a success goes to uploadplaylist, sometimes through the playlist-name dialog first. A QR
 * sign-in stores a random tag, shows a QR image made from its hash, and polls the server for
 * credentials under that tag about every 15 seconds. When they arrive it fills the fields, deletes
 * the server entry and starts the same portal walk. Pairing data can also supply a playlist name
 * and a provider id, which limits the portals tried.
 */
package com.renvavo.ibo4k.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavo.ibo4k._PanelURL;
import com.renvavo.ibo4k.sport.utilis.ImageLoader;
import com.renvavo.ibo4k.task.CheckAsyncTask;
import com.renvavo.ibo4k.task.SaveAsyncTask;
import com.renvavo.ibo4k.twake.XUtilits;
import com.dorvitix.pairing.ScreenPairing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements CheckAsyncTask.OnTaskCompleted so each portal check reports back to onTaskCompleted
 * in this activity.
 */
public class login extends Activity implements CheckAsyncTask.OnTaskCompleted {

    public EditText editText1, editText2;
    public Button loginbtn, mLoginQR;
    public RelativeLayout mLoading, baselayout;
    public ImageView mPassshow;
    public TextView mSubtext, mVersion, mMainTitleOne, mMainTitleTwo;
    /**
     * Position in XUtilits.itemList of the portal being checked. It is set back to 0 once the list
     * runs out and after an upload reply.
     */
    public int portalIndex = 0;
    /**
     * True for a button sign-in and false for a QR sign-in. It decides whether a successful login
     * asks the user for a playlist name.
     */
    public boolean askPlaylistName = false;
    /**
     * Stays null until setPairOptions is given pairing data. When present, this name beats both
     * the dialog and the default name.
     */
    private String pairedPlaylistName;
    /**
     * When not null and not empty, Taskrun checks only portals whose uuid equals this value.
     */
    private String pairedProviderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and views are looked up through XUtilits.getIDS with a type argument instead of
        // direct resource fields.
        setContentView(XUtilits.getIDS(ids.layout_login, login.this, XUtilits.type_layout));
        // The order matters. installID must fill the view fields before run() and
        // ScreenPairing.prefill use them.
        installID();
        run();
        // setPairOptions ignores a null result, so the paired fields stay null unless prefill
        // returns options.
        setPairOptions(ScreenPairing.prefill(editText1, editText2, loginbtn));
        ScreenPairing.bind(login.this, findViewById(XUtilits.getIDS(ids.id_login_pair_qr, login.this, XUtilits.type_ids)));
        // Gives the device a tag at startup. loginqrdialog makes a new one each time it opens.
        saveTAG();
    }

    /**
     * Tells the server to drop the pairing entry for the current tag, then closes the QR dialog
     * and starts the portal walk with the fields getqrdata just filled.
     */
    public void deleteTAG(Button mLogBtn, Dialog dialog) {
        String TAG = XUtilits.getData(login.this, "QRTAG");
        SaveAsyncTask saveAsyncTask = new SaveAsyncTask(_PanelURL.PanelURL() + "playlist/pair.php?device=" + TAG + "&delete", new SaveAsyncTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    Log.d("deleted_status", result);
                    dialog.dismiss();
                    // The walk starts from the current portalIndex, which is 0 unless an earlier
                    // walk stopped partway.
                    Taskrun();

                } catch (Exception e) {
                    dialog.dismiss();
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
        saveAsyncTask.execute();
    }


    /**
     * Asks the server for the pairing entry under the stored tag. Only a "success" status acts on
     * it. Any other status leaves the dialog open, so the next 100% tick asks again.
     */
    public void getqrdata(EditText mName, EditText mPass, Dialog dialog, Button button) {
        String TAG = XUtilits.getData(login.this, "QRTAG");
        SaveAsyncTask saveAsyncTask = new SaveAsyncTask(_PanelURL.PanelURL() + "playlist/pair.php?device=" + TAG + "&get", new SaveAsyncTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The pairing options are applied before the fields are filled. That way
                        // Taskrun already knows the paired name and provider id when deleteTAG
                        // starts it.
                        String[] pairingData = ScreenPairing.options(data);
                        setPairOptions(pairingData);
                        String username = data.getString("username");
                        String password = data.getString("password");
                        mName.setText(username);
                        mPass.setText(password);
                        // Taskrun is chained after the delete reply, so the server entry is
                        // removed before any portal is checked.
                        deleteTAG(button, dialog);
                    }
                } catch (Exception e) {
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
        saveAsyncTask.execute();
    }

    /**
     * Builds the QR dialog and a background loop that drives a progress bar from 1 to 100 and
     * polls for pairing data each time it reaches 100.
     */
    public void loginqrdialog(EditText mName, EditText mPass, Button button) {
        // Generate a random TAG and save it
        saveTAG();


        // One-element arrays let the lambdas below change these values, because the local
        // variables themselves must be final.
        final int[] progress = {0};  // Progress value
        final boolean[] isRunning = {true};  // Track if the progress is running

        // A Handler built here on the main thread posts to the main looper, so the posted steps
        // may update views.
        Handler handler = new Handler();
        final Dialog dialog = new Dialog(this);
        // Inflate the dialog layout
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(XUtilits.getIDS(ids.layout_name_qr_dialog, login.this, XUtilits.type_layout), null);
        // Set the dialog content view
        dialog.setContentView(dialogLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button mLoginQRexit = dialogLayout.findViewById(XUtilits.getIDS(ids.id_login_qr_dialogexit, login.this, XUtilits.type_ids));
        ImageView mQR = dialogLayout.findViewById(XUtilits.getIDS(ids.id_login_or_myqr, login.this, XUtilits.type_ids));
        ProgressBar progressBar = dialogLayout.findViewById(XUtilits.getIDS(ids.id_login_qr_customProgress, login.this, XUtilits.type_ids));
        TextView progressTextView = dialogLayout.findViewById(XUtilits.getIDS(ids.id_login_qr_progresstext, login.this, XUtilits.type_ids));
        // getQRlink reads the tag that saveTAG just stored, so the image shows this dialog's new
        // tag.
        String qr = getQRlink();
        mQR.setTag(qr);
        new ImageLoader(login.this, mQR).execute(qr);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        new Thread(() -> {
            // Each pass adds one percent and sleeps 150 ms, so a cycle from 1 to 100 takes about
            // 15 s. The loop ends when isRunning is cleared on dismiss, or the activity is destroyed.
            while (isRunning[0] && !isDestroyed()) {
                // After 100 progress goes back to 0 here, so the next cycle counts up again even
                // when the main thread runs the posted step late.
                final int step = ++progress[0];
                // Example: steps 98, 99 and 100 are posted, then the counter drops to 0, so the
                // next pass posts 1.
                if (step == 100) {
                    progress[0] = 0;
                }
                handler.post(() -> {
                    progressBar.setProgress(step);
                    progressTextView.setText(step + "%");
                    Log.d("progress", "loginqrdialog: " + step);
                    // At 100 the server is polled for pairing data once. This runs on the main
                    // thread through the handler.
                    if (step == 100) {
                        // This runs once per cycle of about 15 s for as long as the dialog stays
                        // open, so an unpaired device keeps polling.
                        getqrdata(mName, mPass, dialog, button);
                    }
                });
                try { // Pace the progress steps
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        mLoginQRexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Dismissal can come from the exit button, from deleteTAG or from getqrdata's error path.
        // Each one clears the flag, so the loop stops within one 150 ms sleep.
        dialog.setOnDismissListener(dialog1 -> {
            // Stop the progress when the dialog is dismissed
            isRunning[0] = false;
        });
        // Show the dialog
        dialog.show();
    }

    /**
     * Returns the "mac_address" entry from the "PREF" preferences. When it is missing, the
     * fallback text is shown and sent to the server unchanged.
     */
    public String getmac() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREF",
                MODE_PRIVATE);
        return sharedPreferences.getString("mac_address","no mac find");
    }


    /**
     * Called with the result of the latest portal check. Every value is URL-encoded here, because
     * uploadplaylist pastes its arguments straight into a query string.
     */
    @Override
    public void onTaskCompleted(Boolean result) throws UnsupportedEncodingException {
        if (result) {
            String encodedMacAddress = URLEncoder.encode(getmac(), "UTF-8");
            // portalIndex still points at the portal whose check just succeeded, so its uuid
            // identifies the accepting portal.
            String encodedportalID = URLEncoder.encode(XUtilits.itemList.get(portalIndex).getUuid(), "UTF-8");
            String encodedPlaylistName;
            String encodedUsername = URLEncoder.encode(editText1.getText().toString(), "UTF-8");
            String encodedPassword = URLEncoder.encode(editText2.getText().toString(), "UTF-8");
            // Name precedence: a name from pairing comes first. Next, a manual sign-in
            // (askPlaylistName) asks the user for a name. Otherwise the fixed name "ran" is used.
            if (pairedPlaylistName != null) {
                encodedPlaylistName = URLEncoder.encode(pairedPlaylistName, "UTF-8");
                uploadplaylist(encodedMacAddress, encodedportalID, encodedPlaylistName, encodedUsername, encodedPassword);
                return;
            }
            if (askPlaylistName) {
                playlistnamecode(encodedMacAddress, encodedportalID, encodedUsername, encodedPassword);
                return;
            }
            encodedPlaylistName = URLEncoder.encode("ran", "UTF-8");
            uploadplaylist(encodedMacAddress, encodedportalID, encodedPlaylistName, encodedUsername, encodedPassword);
        } else {
            // Tries the next portal. Taskrun shows the failure message once portalIndex reaches
            // the end of the list.
            portalIndex++;
            Taskrun();
        }
    }

    /**
     * Walks the portals by calling itself. Example: with three portals and a paired provider id
     * equal only to index 2's uuid, indices 0 and 1 are skipped and index 2 is checked. If that
     * check fails, index 3 ends the walk.
     */
    public void Taskrun() {
        mLoading.setVisibility(View.VISIBLE);

        // portalIndex indexes XUtilits.itemList, and reaching its size means every portal has been
        // tried.
        if (portalIndex < XUtilits.itemList.size()) {
            // Only try portals that belong to the pairing group (if any).
            if (pairedProviderId != null && !pairedProviderId.isEmpty()
                    && !pairedProviderId.equals(XUtilits.itemList.get(portalIndex).getUuid())) {
                portalIndex++;
                Taskrun();
                return;
            }

            String User_name = editText1.getText().toString();
            String Password = editText2.getText().toString();
            String encodedUser_name = null, encodedPassword = null;
            try {
                encodedUser_name = URLEncoder.encode(User_name, "UTF-8");
                encodedPassword = URLEncoder.encode(Password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this wrap only satisfies
                // the checked exception.
                throw new RuntimeException(e);
            }
            String url = XUtilits.itemList.get(portalIndex).getUrl();

            // The regex removes all trailing slashes. A base ending in "///" therefore joins the
            // API path with exactly one slash.
            url = url.replaceFirst("/+$", ""); // for <url>/ or <url>//// types
            url = url + "/player_api.php?username=" + encodedUser_name + "&password=" + encodedPassword;

            new CheckAsyncTask(url, login.this).execute();
        } else {

            Toast.makeText(this, "Invalid username/password or account has expired.", Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.GONE);
            // Starts the next sign-in attempt again from the first portal.
            portalIndex = 0;

        }

    }

    /**
     * Must run after setContentView, because findViewById looks only in the layout that is
     * currently set.
     */
    public void installID() {
        editText1 = findViewById(XUtilits.getIDS(ids.id_login_ed_username, login.this, XUtilits.type_ids));
        editText2 = findViewById(XUtilits.getIDS(ids.id_login_ed_password, login.this, XUtilits.type_ids));
        loginbtn = findViewById(XUtilits.getIDS(ids.id_login_btn_login, login.this, XUtilits.type_ids));
        mLoading = findViewById(XUtilits.getIDS(ids.id_login_loading, login.this, XUtilits.type_ids));
        mPassshow = findViewById(XUtilits.getIDS(ids.id_login_passshow, login.this, XUtilits.type_ids));
        mSubtext = findViewById(XUtilits.getIDS(ids.id_login_subtext, login.this, XUtilits.type_ids));
        mVersion = findViewById(XUtilits.getIDS(ids.id_login_version, login.this, XUtilits.type_ids));
        baselayout = findViewById(XUtilits.getIDS(ids.id_baselayout, login.this, XUtilits.type_ids));
        mMainTitleOne = findViewById(XUtilits.getIDS(ids.id_main_tital_one, login.this, XUtilits.type_ids));
        mMainTitleTwo = findViewById(XUtilits.getIDS(ids.id_main_tital_tow, login.this, XUtilits.type_ids));
        mLoginQR = findViewById(XUtilits.getIDS(ids.id_login_qr_button, login.this, XUtilits.type_ids));
    }

    /**
     * Saves the accepted account on the panel server. Every argument must already be URL-encoded.
     */
    public void uploadplaylist(String encodedMacAddress, String encodedportalID, String encodedPlaylistName, String encodedUsername, String encodedPassword) {
        // Credentials are left out of the log
        Log.d("uploadplaylist", _PanelURL.PanelURL() + "save_playlist.php?mac=" + encodedMacAddress + "&uuid=" + encodedportalID + "&name=" + encodedPlaylistName);
        SaveAsyncTask saveAsyncTask = new SaveAsyncTask(_PanelURL.PanelURL() + "save_playlist.php?mac=" + encodedMacAddress + "&uuid=" + encodedportalID + "&name=" + encodedPlaylistName + "&uname=" + encodedUsername + "&pword=" + encodedPassword, new SaveAsyncTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    mLoading.setVisibility(View.GONE);
                    // A reply with both "status" and "message" leads to the restart whatever the
                    // status says. A reply that is not that JSON only hides the loading view.
                    portalIndex = 0;
                    Toast.makeText(login.this, message, Toast.LENGTH_SHORT).show();
                    restartApp(login.this, _PanelURL.nextactivity);
                } catch (Exception e) {
                    mLoading.setVisibility(View.GONE);
                    portalIndex = 0;
                }
            }
        });
        saveAsyncTask.execute();
    }

    /**
     * Sets the screen texts from the _PanelURL values, using built-in defaults when a value is
     * empty. It then wires the listeners, so installID must run first.
     */
    public void run() {
        if (!_PanelURL.main_tital_1.isEmpty()) {
            mMainTitleOne.setText(_PanelURL.main_tital_1);
        } else {
            mMainTitleOne.setText("");
        }

        if (!_PanelURL.main_tital_2.isEmpty()) {
            mMainTitleTwo.setText(_PanelURL.main_tital_2);
        } else {
            mMainTitleTwo.setText("");
        }

        if (!_PanelURL.subtitalText.isEmpty()) {
            mSubtext.setText(_PanelURL.subtitalText);
        } else {
            mSubtext.setText("");
        }

        // The label shows the value from getmac, including its fallback text when no MAC is
        // stored.
        mVersion.setText("Device Mac: " + getmac());

        if (!_PanelURL.usernameText.isEmpty()) {
            editText1.setHint(_PanelURL.usernameText);
        } else {
            editText1.setHint("username");
        }

        if (!_PanelURL.passwordText.isEmpty()) {
            editText2.setHint(_PanelURL.passwordText);
        } else {
            editText2.setHint("password");
        }

        if (!_PanelURL.signtext.isEmpty()) {
            loginbtn.setText(_PanelURL.signtext);
        } else {
            loginbtn.setText("Sign in");
        }
        mPassshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the plain text class shows the password, and text | password hides it
                // again.
                if ((editText2.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    editText2.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassshow.setImageResource(XUtilits.getIDS(ids.drawable_login_eye_on, login.this, XUtilits.type_drawable));
                } else {
                    editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassshow.setImageResource(XUtilits.getIDS(ids.drawable_login_eye_off, login.this, XUtilits.type_drawable));
                }
            }
        });

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must hold text. Otherwise nothing is checked and only a toast is
                // shown.
                if (editText1.getText().length() > 0 && editText2.getText().length() > 0) {
                    // A manual sign-in sets askPlaylistName so a successful login asks for a
                    // playlist name. The QR path clears it.
                    askPlaylistName = true;
                    Taskrun();
                } else {
                    Toast.makeText(login.this, "Plese Enter Username and Password", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mLoginQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askPlaylistName = false;
                loginqrdialog(editText1, editText2, loginbtn);
            }
        });
    }


    /**
     * Asks the user to name the playlist before uploading. The arguments arrive already encoded
     * from onTaskCompleted.
     */
    public void playlistnamecode(String macaddress, String uuid, String username, String password) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(XUtilits.getIDS(ids.layout_name_dialog, login.this, XUtilits.type_layout), null);
        dialog.setContentView(dialogLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        EditText editText = dialogLayout.findViewById(XUtilits.getIDS(ids.id_dialog_ed_text, login.this, XUtilits.type_ids));
        Button dialogButtonOK = dialogLayout.findViewById(XUtilits.getIDS(ids.id_dialog_dialogButtonOK, login.this, XUtilits.type_ids));
        Button dialogButtonNO = dialogLayout.findViewById(XUtilits.getIDS(ids.id_dialog_dialogButtonNO, login.this, XUtilits.type_ids));
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field falls back to the default name, which is encoded the same way as
                // a typed one.
                String playlistName = "ran";
                try {
                    if (editText.getText().toString().length() > 0) {
                        playlistName = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                    } else {
                        playlistName = URLEncoder.encode(playlistName, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                // The upload starts before the dialog closes. Its reply restarts the app or hides
                // the loading view.
                uploadplaylist(macaddress, uuid, playlistName, username, password);
                dialog.dismiss();

            }
        });
        dialogButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling uploads nothing and leaves the user on the sign-in screen.
                mLoading.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }


    /**
     * Loads the activity by its fully qualified class name. CLEAR_TASK together with NEW_TASK
     * makes it the only activity in a fresh task, so Back cannot return here. If the name cannot
     * be resolved, the error is printed and this screen stays.
     */
    public void restartApp(Context context, String activityName) {
        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(context, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //  Build the QR image link for the saved TAG
    public String getQRlink() {
        // Only a hash of the tag goes into the QR code, not the tag itself. The server matches it
        // against the raw tag that getqrdata and deleteTAG send.
        String TAG = XUtilits.getData(login.this, "QRTAG");
        String pairingLink = "https://playlist-pairing.example/add-playlist.html#";
        try {
            // SHA-256 always yields 32 bytes. URL-safe Base64 with no padding turns them into 43
            // characters, which are appended after the '#'.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(TAG.getBytes("UTF-8"));
            byte[] encodedHash = Base64.encode(hash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            pairingLink += new String(encodedHash, "UTF-8");
            // The whole pairing link is encoded as one query value, so its '#' and other reserved
            // characters become part of the data parameter.
            return "https://api.qrserver.com/v1/create-qr-code/?size=300x300&qzone=4&color=07182d&bgcolor=fafdff&data=" + Uri.encode(pairingLink);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    //  Generate TAG and Save into SharedPreferences
    public void saveTAG() {
        // Replaces any earlier tag, so entries stored on the server under an old tag are no longer
        // polled.
        XUtilits.saveData(login.this, "QRTAG", generateTAG());

    }

    // Random generated TAG
    public String generateTAG() {
        // Makes 28 characters, each picked uniformly from 36 symbols with SecureRandom. That gives
        // 36^28 possible tags, about 144 bits.
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new SecureRandom();
        char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int i = 0;
        while (i < 28) {
            stringBuilder.append(alphabet[random.nextInt(alphabet.length)]);
            i++;
        }
        return stringBuilder.toString();

    }

    /**
     * A null array keeps the current values. Otherwise the array needs at least two entries: index
     * 0 is the playlist name and index 1 is the provider id. Either entry may be null, which turns
     * off that feature.
     */
    public void setPairOptions(String[] options) {
        if (options == null) {
            return;
        }
        pairedPlaylistName = options[0];
        pairedProviderId = options[1];
    }

}
