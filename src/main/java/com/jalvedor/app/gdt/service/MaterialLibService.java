/*
 * Declares the material-store calls: listing stores and their materials, creating and training a
 * store, and adding selected materials to one. Depending on the method, parameters travel as URL
 * query values or as a JSON body, and every method sends the token as the Authorization header.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.model.BaseResponse;
import com.jalvedor.app.gdt.model.MaterialInLibList;
import com.jalvedor.app.gdt.model.materiallib.GetListParamters;
import com.jalvedor.app.gdt.model.materiallibin.GetLibMaterialInListParamters;
import com.jalvedor.app.gdt.model.materiallibin.MaterialLibBaseModel;
import com.jalvedor.app.materialtake.model.recognizelib.AddMaterialRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls under /api/air. BaseResponse here is com.jalvedor.app.gdt.model.BaseResponse, used raw.
 * getMaterialLibList names its result class in full because the imported MaterialLibBaseModel
 * comes from the materiallibin package.
 */
public interface MaterialLibService {
    @POST("/api/air/store/list")
    Call<com.jalvedor.app.gdt.model.materiallib.MaterialLibBaseModel> getMaterialLibList(@Header("Authorization") String token, @Body GetListParamters listParamters);

    /**
     * Posts to the same path as getMaterialLibInList but puts every value in the query string; the
     * primitive type and page are always sent, while null strings are dropped.
     */
    @POST("/api/air/material/list")
    Call<MaterialInLibList> getMaterialDetail(@Header("Authorization") String token,
                                              @Query("lang") String lang,
                                              @Query("store_id")String store_id,
                                              @Query("type")int type,
                                              @Query("page")int page);

    @POST("/api/air/store/new")
    Call<BaseResponse> newAirLib(@Header("Authorization") String token,
                              @Query("lang") String lang,
                              @Query("name") String libraryName);

    /**
     * train_time is a primitive int, so it is always present in the query.
     */
    @POST("/api/air/store/train")
    Call<BaseResponse> trainLib(@Header("Authorization") String token,
                                @Query("lang") String lang,
                                @Query("store_id") String storeId,
                                @Query("train_time") int trainTime);

    @POST("/api/air/material/list")
    Call<MaterialLibBaseModel> getMaterialLibInList(@Header("Authorization") String access_token,
                                                    @Body GetLibMaterialInListParamters parameters);

    /**
     * Mixes a lang query value with the AddMaterialRequest JSON body.
     */
    @POST("/api/air/material/select_add")
    Call<BaseResponse> selectAdd(@Header("Authorization") String token,
                                 @Query("lang")String language,
                                 @Body AddMaterialRequest parameters);
}
