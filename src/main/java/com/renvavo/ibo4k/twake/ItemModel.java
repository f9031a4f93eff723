/*
 * An immutable pair of a portal's uuid and base url, built by XUtilits from the configured portal
 * table.
 */
package com.renvavo.ibo4k.twake;

/**
 * One configured portal.
 */
public class ItemModel {
    private final String uuid;
    private final String url;

    public ItemModel(String uuid, String url) {
        this.uuid = uuid;
        this.url = url;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}
