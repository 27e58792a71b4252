/*
 * Describes one recognition library entry: its name, model id, download URL, material count,
 * training count, creation time and two int flags, read and written through getters and setters.
 * It declares no constructor, so only the implicit no-argument one exists, and every value must be
 * set afterwards or filled by a mapper that matches the field names.
 */
package com.jalvedor.app.materialtake.model.recognizelib;

public class RecognizeLibObj {

    /**
     * name : 官方模型
     * mlmodel_id : 62d395f8
     * download_url : dawda
     * material_count : 1512
     * train_times : 0
     * is_public : 1
     * status : 1
     */

    private String name;
    private String mlmodel_id;
    private String download_url;
    private int material_count;
    private int train_times;
    /**
     * created_at is kept as raw text; no parsing into a date or time happens here.
     */
    private String created_at;
    /**
     * These ints read 0 when never set, which cannot be told apart from a real 0 count or flag.
     */
    private int is_public;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMlmodel_id() {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id) {
        this.mlmodel_id = mlmodel_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getMaterial_count() {
        return material_count;
    }

    public void setMaterial_count(int material_count) {
        this.material_count = material_count;
    }

    public int getTrain_times() {
        return train_times;
    }

    public void setTrain_times(int train_times) {
        this.train_times = train_times;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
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

    /**
     * String fields are quoted and ints printed bare, so a missing name appears as name='null'.
     */
    @Override
    public String toString() {
        return "RecognizeLibObj{" +
                "name='" + name + '\'' +
                ", mlmodel_id='" + mlmodel_id + '\'' +
                ", download_url='" + download_url + '\'' +
                ", material_count=" + material_count +
                ", train_times=" + train_times +
                ", created_at='" + created_at + '\'' +
                ", is_public=" + is_public +
                ", status=" + status +
                '}';
    }
}
