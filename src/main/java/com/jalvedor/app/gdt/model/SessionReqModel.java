package com.jalvedor.app.gdt.model;

/**
 * Result of opening a scan session.
 */
public class SessionReqModel {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
