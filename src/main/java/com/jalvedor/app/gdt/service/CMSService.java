/*
 * Declares the login, material upload and material id calls as Retrofit POSTs with JSON bodies.
 * None of them sets an Authorization header itself, so each request carries only what its body
 * object holds.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.model.BaseRequestModel;
import com.jalvedor.app.gdt.model.MaterialId;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.cms.LoginParamters;
import com.jalvedor.app.gdt.model.localmaterial.Material;
import com.jalvedor.app.gdt.model.loginregister.UserResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CMSService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/user/login")
    Call<BaseResponse<UserResult>> login(@Body LoginParamters loginParamters);

    /**
     * The data is typed as Object, so its contents are not mapped to a model class.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/material/upload")
    Call<BaseResponse<Object>> upload(@Body Material material);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/material/getid")
    Call<BaseResponse<MaterialId>> getMaterialId(@Body BaseRequestModel baseRequestModel);
}
