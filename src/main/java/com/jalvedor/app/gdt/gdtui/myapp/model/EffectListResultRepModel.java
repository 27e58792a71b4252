package com.jalvedor.app.gdt.gdtui.myapp.model;

import java.util.ArrayList;

/**
 * Result of the effect list request.
 */
public class EffectListResultRepModel {
    private ArrayList<GDTAffectModel> effectList;

    public ArrayList<GDTAffectModel> getEffectList() {
        return effectList;
    }
}
