/*
 * Maps each login layout, view and drawable to its resource name as a plain string. Callers pass
 * these names, together with a XUtilits type, to getIDS, which resolves them to ids at run time. A
 * misspelled name therefore does not fail to compile; it resolves to 0 instead.
 */
package com.renvavo.ibo4k.login.activity;

/**
 * Resource names of the views, layouts and drawables that login looks up through XUtilits.getIDS.
 */
public class ids {
    /**
     * Layout names go with XUtilits.type_layout, view ids with type_ids and drawables with
     * type_drawable; pairing a name with the wrong type finds nothing and gives 0.
     */
    public static final String layout_login = "login";
    public static final String layout_name_qr_dialog = "name_qr_dialog";
    public static final String layout_name_dialog = "name_dialog";
    public static final String id_login_ed_username = "login_ed_username";
    public static final String id_login_ed_password = "login_ed_password";
    public static final String id_login_btn_login = "login_btn_login";
    public static final String id_login_loading = "login_loading";
    public static final String id_login_passshow = "login_passshow";
    public static final String id_login_subtext = "login_subtext";
    public static final String id_login_version = "login_version";
    public static final String id_baselayout = "baselayout";
    public static final String id_main_tital_one = "main_tital_one";
    public static final String id_main_tital_tow = "main_tital_tow";
    public static final String id_login_qr_button = "login_qr_button";
    public static final String id_login_pair_qr = "login_pair_qr";
    public static final String id_login_qr_dialogexit = "login_qr_dialogexit";
    /**
     * login_or_myqr is the QR image inside the QR dialog, while login_pair_qr is the pairing QR on
     * the main layout, as the tests look them up.
     */
    public static final String id_login_or_myqr = "login_or_myqr";
    public static final String id_login_qr_customProgress = "login_qr_customProgress";
    public static final String id_login_qr_progresstext = "login_qr_progresstext";
    public static final String id_dialog_ed_text = "dialog_ed_text";
    public static final String id_dialog_dialogButtonOK = "dialog_dialogButtonOK";
    public static final String id_dialog_dialogButtonNO = "dialog_dialogButtonNO";
    /**
     * The tests expect login_eye_on while the password is shown in plain text and login_eye_off
     * while it is masked.
     */
    public static final String drawable_login_eye_on = "login_eye_on";
    public static final String drawable_login_eye_off = "login_eye_off";
}
