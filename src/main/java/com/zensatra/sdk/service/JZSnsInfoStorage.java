/*
 * Keeps login profiles per sns_code as one map of maps, serialized with Java object streams,
 * Base64-encoded and stored as a single string under one SharedPreferences key. getObject and
 * setObject are the only code touching that string; every public update reads the whole map,
 * changes it and writes all of it back. A missing key or a failed decode yields null, which the
 * readers return and setSnsInfoStorage treats as an empty map.
 */
package com.zensatra.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class JZSnsInfoStorage {
    public Context context = null;
    public static final String SNSINFO_NAME = "JZSnsInfoStorage";
    public static final String SNSINFO_KEY_NAME = "JZSnsInfo";
    public static final String EXPIRE = "2592000";//一个月


    public JZSnsInfoStorage(Context context) {
        this.context = context;
    }

    /**
     * Deserializes a fresh map on each call, so changes to it persist only through setObject. Null
     * comes back when the key is absent, holds null, or the bytes fail to read back as an object;
     * those failures are only printed.
     */
    private Map<String, Map<String, String>> getObject() {
        SharedPreferences snsSPF = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);
        if (snsSPF.contains(SNSINFO_KEY_NAME)) {
            String imageBase64 = snsSPF.getString(SNSINFO_KEY_NAME, null);
            if (imageBase64 == null) return null;

            byte[] bytes = Base64.decode(imageBase64, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream oi = null;
            try {
                oi = new ObjectInputStream(byteArrayInputStream);
                // Only the Map type is checked at runtime; the key and value types are not.
                @SuppressWarnings("unchecked")
                Map<String, Map<String, String>> ssi = (Map<String, Map<String, String>>) oi.readObject();
                return ssi;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                    if (oi != null) {
                        oi.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * Serializes the whole map and stores its Base64 text with apply, which updates the in-memory
     * preferences at once and writes to disk in the background; on an IOException the trace is
     * printed and nothing is stored.
     */
    private void setObject(Map<String, Map<String, String>> ssi) {

        SharedPreferences snsSPF = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(ssi);

            String imageBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = snsSPF.edit();
            editor.putString(SNSINFO_KEY_NAME, imageBase64);
            editor.apply();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * clear() removes every key in this preferences file, not only SNSINFO_KEY_NAME, and runs only
     * when that key exists.
     */
    public void clearMap() {
        SharedPreferences snsSPF = context.getSharedPreferences(SNSINFO_NAME, Context.MODE_PRIVATE);
        if (snsSPF.contains(SNSINFO_KEY_NAME)) {
            SharedPreferences.Editor editor = snsSPF.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Writes the map back even when sns_code was absent; with no stored map nothing happens.
     */
    public void delSnsInfoStorage(String sns_code) {
        Map<String, Map<String, String>> snsInfo = getObject();
        if (snsInfo != null) {
            if (snsInfo.containsKey(sns_code)) {
                snsInfo.remove(sns_code);
            }
            setObject(snsInfo);
        }
    }

    /**
     * Replaces the entry for sns_code with a new map of exactly four fields, so a facestr added by
     * setFaceStorage is dropped; when nothing is stored yet, a new map holding only this entry is
     * written.
     */
    public void setSnsInfoStorage(String sns_code, String nickname, String faceimg, String from, String openid) {
        Map<String, Map<String, String>> snsInfo = getObject();
        if (snsInfo != null) {
            if (snsInfo.containsKey(sns_code)) {
                snsInfo.remove(sns_code);
            }
            HashMap<String, String> loginInfo = new HashMap<>();
            loginInfo.put("nickname", nickname);
            loginInfo.put("faceimg", faceimg);
            loginInfo.put("from", from);
            loginInfo.put("openid", openid);
            snsInfo.put(sns_code, loginInfo);
            setObject(snsInfo);
        } else {
            HashMap<String, String> loginInfo = new HashMap<>();
            loginInfo.put("nickname", nickname);
            loginInfo.put("faceimg", faceimg);
            loginInfo.put("from", from);
            loginInfo.put("openid", openid);
            HashMap<String, Map<String, String>> snsInfo_null = new HashMap<>();
            snsInfo_null.put(sns_code, loginInfo);
            setObject(snsInfo_null);
        }
    }

    /**
     * Only updates an existing entry: adds or overwrites facestr in it and writes the map back; an
     * unknown sns_code or empty storage changes nothing.
     */
    public void setFaceStorage(String sns_code, String imgStr) {
        Map<String, Map<String, String>> snsInfo = getObject();
        if (snsInfo != null) {
            if (snsInfo.containsKey(sns_code)) {
                Map<String, String> loginInfo = snsInfo.get(sns_code);
                loginInfo.put("facestr", imgStr);
                snsInfo.remove(sns_code);
                snsInfo.put(sns_code, loginInfo);
                setObject(snsInfo);
            }
        }
    }

    /**
     * Returns the stored profile or null; edits to the returned map are not saved.
     */
    public Map<String, String> getInfoForlogin(String sns_code) {
        Map<String, Map<String, String>> snsInfo = getObject();
        if (snsInfo != null) {
            if (snsInfo.containsKey(sns_code)) {
                return snsInfo.get(sns_code);
            }
        }
        return null;
    }

    /**
     * Same result as getObject, null included.
     */
    public Map<String, Map<String, String>> getSnsInfoStorage() {
        Map<String, Map<String, String>> snsInfo = getObject();
        if (snsInfo != null) {

            return snsInfo;
        }
        return null;
    }


}
