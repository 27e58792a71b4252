package com.jalvedor.app.gdt.app;

import android.app.Application;

/**
 * The Application: holds the values that every request to the platform sends.
 */
public class MyApp extends Application {
    public static String lang = "en";
    public static String clientId = "gdt-android";
    public static String clientSecret = "gdt-android-secret";
    public static String grantType = "password";
    public static String scope = "all";
    public static String source = "android";
}
