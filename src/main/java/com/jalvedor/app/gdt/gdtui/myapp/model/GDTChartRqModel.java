/*
 * Holds mlmodel_id, app_key, app_secret, last_time and lang for one request, all set in the
 * constructor and adjustable through setters.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class GDTChartRqModel
{
    private String mlmodel_id;
    private String app_key;
    private String app_secret;
    /**
     * Kept as an int, so any value placed here must fit in 32 bits; the class does no conversion
     * or range check.
     */
    private int last_time;
    private String lang;

    /**
     * Argument order is mlmodel_id, app_key, app_secret, last_time, lang; the int in fourth place
     * is the only argument the compiler can tell apart from the others.
     */
    public GDTChartRqModel(String mlmodel_id, String app_key, String app_secret, int last_time, String lang)
    {
        this.mlmodel_id = mlmodel_id;
        this.app_key = app_key;
        this.app_secret = app_secret;
        this.last_time = last_time;
        this.lang = lang;
    }

    public String getMlmodel_id()
    {
        return mlmodel_id;
    }

    public void setMlmodel_id(String mlmodel_id)
    {
        this.mlmodel_id = mlmodel_id;
    }

    public String getApp_key()
    {
        return app_key;
    }

    public void setApp_key(String app_key)
    {
        this.app_key = app_key;
    }

    public String getApp_secret()
    {
        return app_secret;
    }

    public void setApp_secret(String app_secret)
    {
        this.app_secret = app_secret;
    }

    public int getLast_time()
    {
        return last_time;
    }

    public void setLast_time(int last_time)
    {
        this.last_time = last_time;
    }

    public String getLang()
    {
        return lang;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }
}
