package com.jalvedor.app.gdt.utils;

import com.google.gson.Gson;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectUrlParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAffectVideoParam;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unpacks the JSON body of video ("1") and link ("4") effects: content becomes the url, and the
 * thumbnail, duration or title move to their own fields. Other effects are left as they are.
 */
public class EffectJsonUtil {

    public static Collection<GDTAffectModel> changeEffectJson(ArrayList<GDTAffectModel> list) {
        ArrayList<GDTAffectModel> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Gson gson = new Gson();
        for (GDTAffectModel model : list) {
            try {
                if ("1".equals(model.getType())) {
                    GDTAffectVideoParam video = gson.fromJson(model.getContent(), GDTAffectVideoParam.class);
                    if (video != null) {
                        model.setContent(video.getUrl());
                        model.setThumbnail(video.getThumbnail());
                        model.setDuration(video.getDuration());
                    }
                } else if ("4".equals(model.getType())) {
                    GDTAffectUrlParam link = gson.fromJson(model.getContent(), GDTAffectUrlParam.class);
                    if (link != null) {
                        model.setContent(link.getUrl());
                        model.setTitle(link.getTitle());
                    }
                }
            } catch (Exception e) {
                // A body that is not JSON is kept as it came.
            }
            result.add(model);
        }
        return result;
    }
}
