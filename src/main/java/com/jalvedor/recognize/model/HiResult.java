package com.jalvedor.recognize.model;

import java.io.Serializable;
import java.util.List;

/**
 * Model detail reply (not wrapped in BaseResponse): status "6" is a finished model, pb_url its
 * file, labels its class names in index order. The result travels to recognition as an extra.
 */
public class HiResult {
    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String status;
        private String pb_url;
        private List<String> labels;

        public String getStatus() {
            return status;
        }

        public String getPb_url() {
            return pb_url;
        }

        public List<String> getLabels() {
            return labels;
        }
    }
}
