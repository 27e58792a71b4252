/*
 * Read-only profile data with getters only and no setters or constructor arguments, so an instance
 * made in Java has every field null until something fills them from outside.
 */
package com.jalvedor.app.gdt.model.gdt;

/**
 * The signed-in user's profile. user_name is the account email.
 */
public class UserInfoModel {
    private String user_name;
    private String first_name;
    private String second_name;
    private String company_name;
    private String job_function;

    public String getUser_name() {
        return user_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getSecond_name() {
        return second_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getJob_function() {
        return job_function;
    }
}
