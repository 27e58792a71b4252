/*
 * Holds an application's details as read from a response. The class has getters only and no
 * setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

import android.util.ArrayMap;

/**
 * An application's details. effect_num_by_type maps an effect type code ("1".."4") to its count.
 */
public class BasicInfoResult {
    private String name;
    private String app_type;
    private String description;
    private String app_key;
    private String app_secret;
    private String bundle_id;
    /**
     * The bound library is given twice, once by id and once by name.
     */
    private String library_id;
    private String library_name;
    private String default_model_id;
    /**
     * This total is a String, so it has to be parsed before it can be used in arithmetic.
     */
    private String effect_num_total;
    /**
     * get returns null for a type code that is not in the map, and the field itself stays null if
     * nothing filled it.
     */
    private ArrayMap<String, String> effect_num_by_type;

    public String getName() {
        return name;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getDescription() {
        return description;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public String getDefault_model_id() {
        return default_model_id;
    }

    public String getEffect_num_total() {
        return effect_num_total;
    }

    public ArrayMap<String, String> getEffect_num_by_type() {
        return effect_num_by_type;
    }
}
