/*
 * Fixed configuration read elsewhere: the class name of the screen to open next, the login
 * screen's texts, the portal table in the order it is tried, and the pairing panel's base address.
 */
package com.renvavo.ibo4k;

/**
 * White-label settings: the panel's address, the screen after a saved playlist, the login texts
 * (an empty one keeps the login screen's default) and the configured portals.
 */
public class _PanelURL {
    /**
     * A class name held as a string, not a class reference; the tests expect the activity started
     * after a save to be login, which is the class this string names.
     */
    public static final String nextactivity = "com.renvavo.ibo4k.login.activity.login";
    public static final String main_tital_1 = "Welcome";
    public static final String main_tital_2 = "Sign in to your playlist";
    public static final String subtitalText = "Use your provider's account, or pair with the QR code.";
    public static final String usernameText = "";
    public static final String passwordText = "";
    public static final String signtext = "";

    /**
     * The portals, {uuid, url}, tried in this order.
     */
    public static final String[][] portals = {
            {"portal-one", "http://portal-one.example"},
            {"portal-two", "http://portal-two.example/"},
    };

    public static String PanelURL() {
        return "https://pairing.example/api/";
    }
}
