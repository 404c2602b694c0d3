/*
 * Keeps string values per key in files under a private app directory, running each value through
 * encrypt before writing and decrypt after reading. Both use one key object held by a single
 * shared instance. That key object is read from a SharedPreferences bundle named by cacheName, or
 * first written to it, under an entry whose name keyEntryName computes from the package name
 * alone. b writes a value, a(key) reports whether one exists, and a(key, defaultValue) reads it
 * back. All three build the same file path, so any change to the naming must be made in each.
 */
package io.dcloud.f.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.Md5Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class b {
    Context context;
    String cacheName;
    private static volatile b instance;
    /**
     * Double-checked locking on the volatile field means only the first call builds the instance.
     * The context and cacheName passed to later calls are ignored, and every caller shares the
     * first call's directory and bundle.
     */
    public static b a(Context context,String cacheName) {
        if(instance==null){
            synchronized (b.class){
                if(instance==null){
                    instance = new b(context,cacheName);
                }
             }
        }
        return instance;
    }

    private b(Context context,String cacheName) {
        this.context = context;
        this.cacheName = cacheName;
        // load the stored key, or create and store one on first use
        if (secretKey == null) {
            try {
                String keyString;
                String prefsKey= keyEntryName(context);
                SharedPreferences mBundle=SP.getOrCreateBundle(context,cacheName);
                keyString = mBundle.getString(prefsKey, null);
                if (keyString == null) {
                    secretKey = a.c();
                    // Storing the new key object makes a later launch take the else branch and
                    // reuse it instead of creating another.
                    mBundle.edit().putString(prefsKey, secretKey.toString()).commit();
                } else {
                    secretKey = a.a(keyString);
                }
            } catch (GeneralSecurityException e) {
                // On failure secretKey stays null, and every later encrypt or decrypt call runs
                // with a null key.
                secretKey = null;
            }
        }
    }

    private String encrypt(String clearText) {
        try {
            // Null and empty input come back unchanged. For null, b treats that as a failure and
            // stores nothing; an empty string is written as an empty file.
            if (TextUtils.isEmpty(clearText)) {
                return clearText;
            }
            return a.a(clearText, secretKey).toString();
        } catch (GeneralSecurityException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private a.c secretKey;

    /**
     * Hashes the UTF-8 bytes of base with SHA-256 and Base64-encodes them without line breaks, so
     * the 32 digest bytes always give a 44-character string ending in one '='. Returns null if the
     * platform lacks SHA-256.
     */
    public static String d(String base) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(base.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash,Base64.NO_WRAP);
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }
    /**
     * False when the value was not stored: a null value or one that can't be enciphered leaves the
     * stored one as it was, and so does a failed write.
     */
    public boolean b(String key,String value) {
        try {
            File directory = this.context.getDir(Md5Utils.md5(cacheName), Context.MODE_PRIVATE);
            if (!directory.exists()) {directory.mkdirs();}
            File mFile = new File(directory,Md5Utils.md5(key));
            if (!mFile.exists()) {
                try {
                    directory.createNewFile();
                } catch (IOException e) {}
            }
            // The value is enciphered before the writer opens, so a failure here leaves any
            // earlier file for this key untouched.
            String value2=encrypt(value);
            if (value2 == null) {return false;}
            // FileWriter without append truncates, so writing an existing key replaces the whole
            // stored value.
            try (FileWriter fWriter = new FileWriter(mFile);
                 BufferedWriter bWriter = new BufferedWriter(fWriter)) {
                    bWriter.write(value2);
                    bWriter.flush();
            } catch (IOException e) {return false;}
            return true;
        } catch (Exception e) { e.printStackTrace(); return false;}
    }
    private String keyEntryName(Context context) throws GeneralSecurityException {
        return d(a.a(context.getPackageName(), context.getPackageName().getBytes(), 1000).toString());
    }
    /**
     * Only checks that the file exists; an empty or unreadable file still counts as stored.
     */
    public boolean a(String key) {
        File directory = this.context.getDir(Md5Utils.md5(cacheName), Context.MODE_PRIVATE);
        File mFile = new File(directory,Md5Utils.md5(key));
        return mFile.exists();
    }
    public String a(String key,String defaultValue) {
        File mFile = new File(this.context.getDir(Md5Utils.md5(cacheName), Context.MODE_PRIVATE).getAbsolutePath() + "/" + Md5Utils.md5(key));
        if (mFile.exists()) {
            try (FileReader fReader = new FileReader(mFile);
                 BufferedReader reader = new BufferedReader(fReader)) {
                StringBuilder sb = new StringBuilder();
                String line = "";
                // readLine drops line breaks, so a multi-line file is joined into one string
                // before decrypt.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A file that fails to decrypt yields null, not defaultValue. defaultValue comes
                // back only when the file is missing or reading throws IOException.
                return  decrypt(sb.toString());
            } catch (IOException e) {return defaultValue;}
        }
        return defaultValue;
    }
    private String decrypt(String cipherText) {
        try {
            if (TextUtils.isEmpty(cipherText)) {
                return cipherText;
            }
            return a.b(new a.a_2(cipherText), secretKey);
        } catch (GeneralSecurityException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
