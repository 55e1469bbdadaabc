/*
 * Builds signed query strings that identify the device by an MD5 of its Wi-Fi MAC address, sends
 * them through HTTPMethod on AsyncTask background threads, and reports the outcome through the
 * doback callback. getInfo fetches what the server holds for the device and, on success, applies
 * each returned item through UnlockHelper and WMWActivity, while saveInfo reports one unlocked
 * item. The constructor must run first, because it fills the static context and preferences that
 * getUid, the network check and the result handlers read.
 */
package com.evtetec.chukong.WMP;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePurchaseInfo implements Configuration {
    private static final String Appid = "YOUR_APP_ID";
    private static SharedPreferences sp;
    /**
     * Holds the hashed device id after the first getUid call.
     */
    private static String mDeviceId = null;
    /**
     * Static and overwritten by each construction, so every instance and both nested tasks share
     * the most recent context.
     */
    private static Context mContext = null;
    private SharedPreferences sp2;

    public SavePurchaseInfo(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE);
    }

    public String getSavedOrderString() {
        // The sign is the first eight hex characters of an MD5 over the '|'-joined parameters plus
        // a key that is itself an MD5 of the path and app id, so the receiver can recompute it
        // from the same values.
        String Secretkey = getMd5String("000247" + Appid);
        String MD_sign = "appid:" + Appid + "|path:000247|uid:" + getUid() + "|" + Secretkey;
        String Sign = genSignAt8(MD_sign);
        String orderString = "http://metrics.example/?P2/ast/path=000247&appid=" + Appid + "&uid=" + getUid() + "&sign=" + Sign;
        return orderString;
    }

    /**
     * The callback runs later on the main thread and must not be null, since GetInfo calls it
     * without a check.
     */
    public void getInfo(doback callback) {
        String getUrl = getSavedOrderString();
        new GetInfo(callback).execute(getUrl);
    }

    public void saveInfo(String itemInfo, doback callback) {
        new PostInfo(callback).execute(getToSaveOrderString(itemInfo));
    }

    /**
     * PostInfo checks for a null callback, so with this overload the result is dropped.
     */
    public void saveInfo(String itemInfo) {
        new PostInfo().execute(getToSaveOrderString(itemInfo));
    }

    public String getToSaveOrderString(String itemInfo) {
        String Secretkey = getMd5String("000247" + Appid);
        // itemInfo goes into both the signed text and the query, so the sign covers the unlocked
        // item as well as the app id and uid.
        String MD_sign = "appid:" + Appid + "|path:000247|uid:" + getUid() + "|unlockitem:" + itemInfo + "|" + Secretkey;
        String Sign = genSignAt8(MD_sign);
        String orderString = "http://metrics.example/?P2/asta/path=000247&appid=" + Appid + "&uid=" + getUid() + "&unlockitem=" + itemInfo + "&sign=" + Sign;
        Log.i("save", "参数：" + orderString);
        return orderString;
    }

    public String genSignAt8(String inStr) {
        return getMd5String(inStr).substring(0, 8);
    }

    private static class GetInfo extends AsyncTask<String, Void, String> {
        doback callback;
        String result;

        GetInfo(doback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception leaves result null, which onPostExecute reports as failure.
                this.result = HTTPMethod.getZlib(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                this.callback.resultOfPost(false);
                return;
            }
            // Expects a string status and a data object whose ustatus field is the text of a JSON
            // array; a JSONException at any step is only printed and no callback is made.
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                String status = jsonObject.getString("status");
                String ustatus = data.getString("ustatus");
                JSONArray js = new JSONArray(ustatus);
                if (status.equals("ok")) {
                    // Success is reported before any returned item is applied.
                    this.callback.resultOfPost(true);
                    for (int i = 0; i < js.length(); i++) {
                        String info = js.getString(i);
                        // Example: ustatus text ["31","5"] sets doof1, then unlocks ids 31 and 5
                        // and their challenges; the value 2200000 takes the full-unlock path
                        // instead.
                        if (info.equals("2200000")) {
                            Toast.makeText(SavePurchaseInfo.mContext, "已激活过正版游戏，即将为你解锁", Toast.LENGTH_LONG).show();
                            UnlockHelper.UnlockFullPurchase();
                            UnlockHelper.unlockLevel(0);
                            WMWActivity.UnlockChallengeOfFull();
                        } else {
                            if (info.equals("31")) {
                                SavePurchaseInfo.sp.edit().putBoolean("doof1", true).commit();
                            }
                            if (info.equals("32")) {
                                SavePurchaseInfo.sp.edit().putBoolean("doof2", true).commit();
                            }
                            int id = Integer.parseInt(info.trim());
                            UnlockHelper.unlockpurchased(id);
                            WMWActivity.unlockChallenge(info.trim());
                        }
                    }
                } else {
                    this.callback.resultOfPost(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getUid() {
        // The hash is computed once; later calls return the cached value even if the MAC changes.
        if (mDeviceId == null) {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            if (mac == null || mac.equals("")) {
                // Briefly toggle Wi-Fi so the MAC address becomes readable
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                    wifi.setWifiEnabled(false);
                }
                mac = info.getMacAddress();
            }
            System.out.println("mac:" + mac);
            // If mac is still null, getMd5String catches the resulting exception and returns an
            // empty string, which is then cached like any other id.
            mDeviceId = getMd5String(mac);
        }
        return mDeviceId;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, two characters per byte, or an empty
     * string if hashing or encoding throws.
     */
    public static String getMd5String(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Pads single-digit bytes: toHexString gives "a" for 0x0a, which is written as "0a".
            if (Integer.toHexString(byteArray[i] & 255).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(byteArray[i] & 255));
            } else {
                md5StrBuff.append(Integer.toHexString(byteArray[i] & 255));
            }
        }
        return md5StrBuff.toString();
    }

    public interface doback {
        void resultOfPost(boolean success);
    }

    private static class PostInfo extends AsyncTask<String, Void, String> {
        doback callback;
        String result;

        PostInfo(doback callback) {
            this.callback = callback;
        }

        PostInfo() {
        }

        @Override
        protected String doInBackground(String... params) {
            // With no network the request is skipped, result stays null, and the caller sees
            // failure.
            if (HTTPMethod.networkAvailable(SavePurchaseInfo.mContext)) {
                try {
                    this.result = HTTPMethod.getZlib(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this.result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (this.callback != null) {
                    this.callback.resultOfPost(false);
                }
                return;
            }
            String status = null;
            try {
                // Success requires the data field, read as a string, to equal "0"; a parse failure
                // leaves status null and falls through to failure.
                status = new JSONObject(result).getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("status:" + status);
            if ("0".equals(status)) {
                Log.i("save", "上传result:" + result);
                if (this.callback != null) {
                    this.callback.resultOfPost(true);
                }
                return;
            }
            if (this.callback != null) {
                this.callback.resultOfPost(false);
            }
        }
    }
}
