package com.jalvedor.app.materialtake.constants;

/**
 * The material-taking screens' server and storage path.
 */
public class Constants {
    public static final String BASE_URL = "https://api.example/";
    public static final String BASE_STORAGE_PATH = com.jalvedor.app.gdt.constants.Constants.BASE_STORAGE_PATH + "materials/";
}
