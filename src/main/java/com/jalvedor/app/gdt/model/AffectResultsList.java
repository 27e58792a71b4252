/*
 * Response shape in which the result is a nested multimedia_list object, and that object holds the
 * list of AffectModel items. Reaching the items takes getResult().getMultimedia_list(), and either
 * step can return null if it was never set.
 */
package com.jalvedor.app.gdt.model;

import java.util.ArrayList;

public class AffectResultsList extends BaseResponse {

    private multimedia_list result;

    public multimedia_list getResult() {
        return result;
    }

    public void setResult(multimedia_list result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be created without an instance of the outer class.
     */
    public static class multimedia_list{
        private ArrayList<AffectModel> multimedia_list;

        public ArrayList<AffectModel> getMultimedia_list() {
            return multimedia_list;
        }

        public void setMultimedia_list(ArrayList<AffectModel> multimedia_list) {
            this.multimedia_list = multimedia_list;
        }

    }


}
