package com.jalvedor.app.materialtake.app;

/**
 * The values the material-taking screens send with each material.
 */
public class MyApp {
    public static String lang = com.jalvedor.app.gdt.app.MyApp.lang;
    public static String platform_type = "android";
    public static int imageType = 2;
    public static int videoType = 1;
}
