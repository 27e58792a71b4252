/*
 * Declares a multipart avatar upload and two upload overloads that post to
 * /api/air/material/upload, one with a JSON body and one with query values only.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.model.BaseResponse;
import com.jalvedor.app.materialtake.model.materialupload.UploadModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UploadFileService {
    /**
     * With no leading slash, upload/ resolves under the base URL's path; null map keys or values
     * are rejected, and the returned ResponseBody must be closed.
     */
    @Multipart
    @POST("upload/")
    Call<ResponseBody> register(@QueryMap Map<String, String> params, @Part("avatar") RequestBody file);

    @POST("/api/air/material/upload")
    Call<BaseResponse> upload(@Header("Authorization") String token,
                              @Body UploadModel parameters);

    /**
     * Sends no body; duration is always sent, and null strings are dropped.
     */
    @POST("/api/air/material/upload")
    Call<Object> upload(@Header("Authorization") String token,
                        @Query("lang") String lang,
                        @Query("storage_block") String storage_block,
                        @Query("unique_id") String unique_id,
                        @Query("label") String label,
                        @Query("duration") int duration,
                        @Query("box") String box,
                        @Query("platform_type") String platform_type);


}
