/*
 * Stand-in for the AMPS asset library (replacement): one catalog entry, as the server's
 * catalog.json and the saved local catalog hold it.
 */
package com.dmo.ampslib;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAsset {
    private final String assetName;
    private final String fileName;
    private final boolean archive;
    private int assetVersion;
    private boolean downloaded;

    DMOAsset(JSONObject json) throws JSONException {
        assetName = json.getString("name");
        fileName = json.getString("file");
        assetVersion = json.getInt("version");
        archive = json.optBoolean("archive");
        downloaded = json.optBoolean("downloaded");
    }

    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("name", assetName).put("file", fileName).put("version", assetVersion)
                .put("archive", archive).put("downloaded", downloaded);
    }

    public String getAssetName() {
        return assetName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isArchive() {
        return archive;
    }

    public int getAssetVersion() {
        return assetVersion;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    void setDownloaded(boolean downloaded, int version) {
        this.downloaded = downloaded;
        this.assetVersion = version;
    }
}
