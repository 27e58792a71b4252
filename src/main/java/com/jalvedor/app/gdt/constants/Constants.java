/*
 * Gathers the keys used to pass values between screens in intent extras, the folders on external
 * storage where models are kept, and the library that the list opened last, which is held in
 * static fields that can be changed.
 */
package com.jalvedor.app.gdt.constants;

import android.os.Environment;

/**
 * Intent extra keys and storage paths.
 */
public class Constants {
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String CREATE_TIME = "create_time";
    public static final String CREATE_STATUS = "create_status";
    public static final String LIBRARY_ID = "library_id";
    public static final String ITEM_ID = "item_id";
    public static final String MODEL_ID = "model_id";

    /**
     * Computed once, when the class loads. Both paths end in a slash, so a file name can be added
     * straight onto the end.
     */
    public static final String BASE_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gdt/";
    public static final String BASE_MODEL_PATH = BASE_STORAGE_PATH + "models/";

    /** The library the list opened last. */
    public static String FIRST_LIB_NAME;
    /**
     * These are null until some code assigns them.
     */
    public static String FIRST_LIB_ID;
    public static String FIRST_LIB_STATUS;
}
