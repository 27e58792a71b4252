/*
 * A Retrofit interface for two JSON POST endpoints. Both take an Authorization header: one returns
 * a material id wrapped in a BaseResponse, and the other sends a Material as the request body.
 */
package com.jalvedor.app.materialtake.service;

import com.jalvedor.app.materialtake.model.MaterialId;
import com.jalvedor.app.materialtake.model.cms.BaseResponse;
import com.jalvedor.app.materialtake.model.localmaterial.Material;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CMSService {
    //获取id
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/getid")
    Call<BaseResponse<MaterialId>> getMaterialId(@Header("Authorization") String authorization);

    //上传material
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/upload")
    Call<BaseResponse<Object>> upload(@Header("Authorization") String authorization, @Body Material material);
}
