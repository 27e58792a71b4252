/*
 * Declares the recognition-model calls: reading app info, paging through models and their
 * materials, and sharing, unsharing or deleting models. No method has a @Body, so Retrofit sends
 * an empty POST body. Every value other than the Authorization token goes in the query string.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.model.BaseResponse;
import com.jalvedor.recognize.model.HiResult;
import com.jalvedor.app.gdt.model.recognizelib.RecognizeLibMaterialListResponse;
import com.jalvedor.app.gdt.model.recognizelib.RecognizeLibResponseData;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * HiResult is the com.jalvedor.recognize.model class, the one that GDTService.modelInfo returns too.
 * String query values that are null are left out of the URL.
 */
public interface RecognizeLibService {
    @POST("/api/app/update_info")
    Call<HiResult> recognizelibInfo(@Header("Authorization") String access_token,
                                    @Query("lang") String lang,
                                    @Query("app_secret") String appSecret,
                                    @Query("app_key") String appKey);

    /**
     * page is a primitive and is always sent; the reply decodes into RecognizeLibResponseData, not
     * a BaseResponse.
     */
    @POST("/api/air/mlmodel/list")
    Call<RecognizeLibResponseData> recognizeliblist(@Header("Authorization") String access_token,
                                                  @Query("lang") String lang,
                                                  @Query("page") int page);


    @POST("/api/air/mlmodel/material_list")
    Call<RecognizeLibMaterialListResponse> recognizelibMaterialList(@Header("Authorization") String access_token,
                                                      @Query("lang") String lang,
                                                      @Query("mlmodel_id") String mlmodelID,
                                                      @Query("page") int page);


    /**
     * share and unshare take identical arguments and differ only in path.
     */
    @POST("/api/air/mlmodel/share")
    Call<BaseResponse> recognizelibShare(@Header("Authorization") String access_token,
                                         @Query("lang") String lang,
                                         @Query("mlmodel_id") String mlmodelID);

    @POST("/api/air/mlmodel/unshare")
    Call<BaseResponse> recognizelibUnShare(@Header("Authorization") String access_token,
                                         @Query("lang") String lang,
                                         @Query("mlmodel_id") String mlmodelID);

    /**
     * Retrofit adds one mlmodel_id_list parameter per array element, so {"a", "b"} yields
     * mlmodel_id_list=a&mlmodel_id_list=b; null elements are skipped, an empty array adds none,
     * and a null array omits the parameter.
     */
    @POST("/api/air/mlmodel/delete")
    Call<BaseResponse> recognizelibDelete(@Header("Authorization") String access_token,
                                           @Query("lang") String lang,
                                           @Query("mlmodel_id_list") String[] mlmodelID);


}
