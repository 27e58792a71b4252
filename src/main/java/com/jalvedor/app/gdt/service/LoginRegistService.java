/*
 * Declares the SMS login and registration calls under /api/user/sms, each decoding its reply into
 * LoginBaseModel and sending no Authorization header.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.model.loginregister.LoginBaseModel;
import com.jalvedor.app.gdt.model.loginregister.LoginParamters;
import com.jalvedor.app.gdt.model.loginregister.RegisterParamters;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginRegistService {
    /**
     * The three values go in the URL query, null ones are left out, and the POST body is empty.
     */
    @POST("/api/user/sms/sendcode")
    Call<LoginBaseModel> getSmsCode(@Query("lang") String lang, @Query("phone_number") String phone_number, @Query("country_code") String country_code);


    @POST("/api/user/sms/login")
    Call<LoginBaseModel> login(@Body LoginParamters user);


    @POST("/api/user/sms/register")
    Call<LoginBaseModel> register(@Body RegisterParamters user);
}
