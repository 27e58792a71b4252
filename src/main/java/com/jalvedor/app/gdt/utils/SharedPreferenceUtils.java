/*
 * Wraps one private preferences file that stores the login token, account details, the policy and
 * first-run flags, and the flags for the on-screen guides. getInstance builds a new wrapper on
 * each call, but every wrapper opens the same file, so they all see the same values. Every write
 * goes through apply, so a value is readable at once and reaches disk later. Missing strings read
 * as "null" and missing flags read as their listed defaults.
 */
package com.jalvedor.app.gdt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. String values default to "null".
 */
public class SharedPreferenceUtils {
    private static final String FILE = "gdt";
    /**
     * Only getInstance sets sp; an object made with the public constructor has a null sp, and any
     * method called on it throws.
     */
    private SharedPreferences sp;

    public SharedPreferenceUtils() {
    }

    public static SharedPreferenceUtils getInstance(Context context) {
        SharedPreferenceUtils utils = new SharedPreferenceUtils();
        // Using the application context keeps the wrapper from holding on to an activity.
        utils.sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return utils;
    }

    private String getString(String key) {
        // A missing key gives the text "null", not a null reference, so callers compare against
        // that string.
        return sp.getString(key, "null");
    }

    private void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background; it
        // reports no failure.
        sp.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean hasReadPolicy() {
        // Stays false until setReadPolicy(true) is called; until then BaseActivity sends every
        // screen that does not opt out to the splash screen.
        return sp.getBoolean("readPolicy", false);
    }

    public void setReadPolicy(boolean read) {
        putBoolean("readPolicy", read);
    }

    public boolean getFirstEnterAPP() {
        // Reads true until saveFirstEnterAPP(false) has been called.
        return sp.getBoolean("firstEnterApp", true);
    }

    public void saveFirstEnterAPP(boolean first) {
        putBoolean("firstEnterApp", first);
    }

    public String getAccessToken() {
        return getString("accessToken");
    }

    public void saveAccessToken(String token) {
        putString("accessToken", token);
    }

    /** The Authorization header of every call, made from the token that login saved. */
    public String getAuthorization() {
        // With no saved token, or after AuthFailureUtils stores "null", this returns "Bearer
        // null".
        return "Bearer " + getAccessToken();
    }

    public String getUserAccount() {
        return getString("userAccount");
    }

    public void saveUserAccount(String account) {
        putString("userAccount", account);
    }

    public String getUserPsd() {
        return getString("userPsd");
    }

    public void saveUserPsd(String psd) {
        putString("userPsd", psd);
    }

    /**
     * This class has no setter for appKey or appSecret; it only reads them and clears them in
     * clearAll.
     */
    public String getAppKey() {
        return getString("appKey");
    }

    public String getAppSecret() {
        return getString("appSecret");
    }

    public boolean getGuideLibraryListStatus() {
        // Each guide flag reads false until its setter stores true.
        return sp.getBoolean("guideLibraryList", false);
    }

    public void setGuideLibraryListStatus(boolean show) {
        putBoolean("guideLibraryList", show);
    }

    public boolean getGuideLibraryDetailStatus() {
        return sp.getBoolean("guideLibraryDetail", false);
    }

    public void setGuideLibraryDetailStatus(boolean show) {
        putBoolean("guideLibraryDetail", show);
    }

    public boolean getGuideItemListStatus() {
        return sp.getBoolean("guideItemList", false);
    }

    public void setGuideItemListStatus(boolean show) {
        putBoolean("guideItemList", show);
    }

    public boolean getGuideAddMaterialStatus() {
        return sp.getBoolean("guideAddMaterial", false);
    }

    public void setGuideAddMaterialStatus(boolean show) {
        putBoolean("guideAddMaterial", show);
    }

    public boolean getGuideBackLibraryStatus() {
        return sp.getBoolean("guideBackLibrary", false);
    }

    public void setGuideBackLibraryStatus(boolean show) {
        putBoolean("guideBackLibrary", show);
    }

    public boolean getGuideTrainInLibDetailStatus() {
        return sp.getBoolean("guideTrainInLibDetail", false);
    }

    public void setGuideTrainInLibDetailStatus(boolean show) {
        putBoolean("guideTrainInLibDetail", show);
    }

    /** Forgets the signed-in user; the consent and first-run flags stay. */
    public void clearAll() {
        // All the removals are committed in one apply. The guide flags also survive.
        sp.edit().remove("accessToken").remove("userAccount").remove("userPsd")
                .remove("appKey").remove("appSecret").apply();
    }
}
