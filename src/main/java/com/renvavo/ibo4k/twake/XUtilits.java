/*
 * Shared helpers: a portal list built once when the class loads, resource lookup by name, and
 * string storage in the "PREF" shared preferences.
 */
package com.renvavo.ibo4k.twake;

import android.content.Context;

import com.renvavo.ibo4k._PanelURL;

import java.util.ArrayList;
import java.util.List;

public class XUtilits {
    public static final String type_layout = "layout";
    public static final String type_ids = "id";
    public static final String type_drawable = "drawable";

    /**
     * The portals from _PanelURL.portals, in their order.
     */
    public static final List<ItemModel> itemList = new ArrayList<>();

    static {
        // Runs once on class load, so the list has one entry per table row, in table order; a row
        // with fewer than two values throws here.
        for (String[] portal : _PanelURL.portals) {
            itemList.add(new ItemModel(portal[0], portal[1]));
        }
    }

    // Resource id by name and type in the app's package, 0 when there is none
    public static int getIDS(String name, Context context, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Gives null when the key was never saved.
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveData(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a following getData on the same preferences
        // already sees the new value.
        context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
