/*
 * Request value carrying a location, an application id and a library id. All three are set through
 * the single constructor and can be changed later through the setters.
 */
package com.jalvedor.app.gdt.model;

public class GetSessionReqModel {

    private String location;
    private String application_id;
    private String library_id;

    /**
     * No no-arg constructor is declared, so every instance needs all three strings at creation; no
     * check is made, so null is kept as given.
     */
    public GetSessionReqModel(String location, String application_id, String library_id) {
        this.location = location;
        this.application_id = application_id;
        this.library_id = library_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }
}
