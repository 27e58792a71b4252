/*
 * Models the response describing one recognition library: it inherits whatever BaseResponse
 * declares, and the library details sit in the nested Result object under the result key. Result
 * holds class names and labels as string arrays, training counters and flags as ints, the model
 * and store ids, a version string and two model file URLs. The fields carry no @SerializedName, so
 * a JSON mapper must match the JSON keys to the Java field names exactly.
 */
package com.jalvedor.app.materialtake.model.recognizelib;

import com.jalvedor.app.materialtake.model.BaseResponse;

import java.util.Arrays;

public class RecognizeLibInfo extends BaseResponse {

    /**
     * result : {"class_names":["人物打架","花卉美食","护肤彩妆","办公室场景"],"labels":["人物打架","花卉美食","护肤彩妆","办公室场景"],"train_times":3,"last_loop":2000,"price":0,"is_ref":0,"is_public":0,"status":1,"mlmodel_url":"http://localhost:5000/static/mlmodels/省赛.pkl","mlmodel_id":"ksQrghg-Bu5","store_id":"ksQrghg-Bu5","version":"v1.0","pbmodel_url":"http://localhost:5000/static/pbmodels/省赛.pb"}
     */

    private Result result;

    /**
     * Returns null until a result has been set or parsed into this response.
     */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Result is an inner class, not a static nested one, so each instance is tied to an enclosing
     * RecognizeLibInfo; code outside must create it through an outer instance, as in info.new
     * Result().
     */
    public class Result {
        /**
         * class_names : ["人物打架","花卉美食","护肤彩妆","办公室场景"]
         * labels : ["人物打架","花卉美食","护肤彩妆","办公室场景"]
         * train_times : 3
         * last_loop : 2000
         * price : 0
         * is_ref : 0
         * is_public : 0
         * status : 1
         * mlmodel_url : http://localhost:5000/static/mlmodels/省赛.pkl
         * mlmodel_id : ksQrghg-Bu5
         * store_id : ksQrghg-Bu5
         * version : v1.0
         * pbmodel_url : http://localhost:5000/static/pbmodels/省赛.pb
         */

        private String[] class_names;
        /**
         * class_names and labels are kept as separate arrays; nothing here keeps them the same
         * length or order.
         */
        private String[] labels;
        /**
         * These int fields default to 0 when the JSON omits them, so an absent value cannot be
         * told apart from a real 0.
         */
        private int train_times;
        private int last_loop;
        private int price;
        private int is_ref;
        private int is_public;
        private int status;
        /**
         * The URL, id and version strings stay null when the JSON omits them.
         */
        private String mlmodel_url;
        private String mlmodel_id;
        private String store_id;
        private String version;
        private String pbmodel_url;

        public String[] getClass_names() {
            return class_names;
        }

        public void setClass_names(String[] class_names) {
            this.class_names = class_names;
        }

        public String[] getLabels() {
            return labels;
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        public int getTrain_times() {
            return train_times;
        }

        public void setTrain_times(int train_times) {
            this.train_times = train_times;
        }

        public int getLast_loop() {
            return last_loop;
        }

        public void setLast_loop(int last_loop) {
            this.last_loop = last_loop;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getIs_ref() {
            return is_ref;
        }

        public void setIs_ref(int is_ref) {
            this.is_ref = is_ref;
        }

        public int getIs_public() {
            return is_public;
        }

        public void setIs_public(int is_public) {
            this.is_public = is_public;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMlmodel_url() {
            return mlmodel_url;
        }

        public void setMlmodel_url(String mlmodel_url) {
            this.mlmodel_url = mlmodel_url;
        }

        public String getMlmodel_id() {
            return mlmodel_id;
        }

        public void setMlmodel_id(String mlmodel_id) {
            this.mlmodel_id = mlmodel_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPbmodel_url() {
            return pbmodel_url;
        }

        public void setPbmodel_url(String pbmodel_url) {
            this.pbmodel_url = pbmodel_url;
        }

        /**
         * Arrays.toString prints the array contents, such as [a, b], rather than the array's
         * identity hash, and prints null for an array that was never set.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "class_names=" + Arrays.toString(class_names) +
                    ", labels=" + Arrays.toString(labels) +
                    ", train_times=" + train_times +
                    ", last_loop=" + last_loop +
                    ", price=" + price +
                    ", is_ref=" + is_ref +
                    ", is_public=" + is_public +
                    ", status=" + status +
                    ", mlmodel_url='" + mlmodel_url + '\'' +
                    ", mlmodel_id='" + mlmodel_id + '\'' +
                    ", store_id='" + store_id + '\'' +
                    ", version='" + version + '\'' +
                    ", pbmodel_url='" + pbmodel_url + '\'' +
                    '}';
        }
    }
}
