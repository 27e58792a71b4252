/*
 * Declares the v3 effect endpoints for listing, binding, uploading and deleting effects, plus the
 * model-detail chart and precision logs, all as Retrofit POSTs whose first argument becomes the
 * JSON body. Every method here takes the Authorization value as its last argument and sends it
 * unchanged as a header, so the caller must supply the token on each call. Each method returns an
 * unexecuted Call that the caller must execute or enqueue.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.gdtui.myapp.model.EffectListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTChartCurrentPreciousRqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTChartRqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTEffectListRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUpLoadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTUrlUploadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTVideoUploadModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.model.chart.ChartResponseResultModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GDTAffectService {

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/effect/list")
    Call<BaseResponse<EffectListResultRepModel>> getmultimedialist(@Body GDTEffectListRequestModel effectListRequestModel, @Header("Authorization")String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/bindeffect")
    Call<BaseResponse<Object>> bind(@Body GDTBindEffectListRequestModel bindEffectRequestModel, @Header("Authorization")String token);


    /**
     * Shares its path with AffectService.getChartData, and the two differ only in request class
     * and argument order.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/graph_training_log")
    Call<BaseResponse<ChartResponseResultModel>> getChartDataForModelDetail(@Body GDTChartRqModel chartRequestModel, @Header("Authorization") String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/training_item_log")
    Call<BaseResponse<ModelDetailListResult>> getCurrentPreciousForModelDetail(@Body GDTChartCurrentPreciousRqModel currentPreciousRequestModel, @Header("Authorization") String token);


    /**
     * The three upload methods post to the same path and differ only in body class, so which
     * fields reach the server depends only on the body object passed. Their BaseResponse has no
     * type argument, so any data field is left untyped.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/effect/upload")
    Call<BaseResponse> upLoadEffect(@Body GDTUpLoadModel upLoadModel, @Header("Authorization") String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/effect/upload")
    Call<BaseResponse> upLoadVideoEffect(@Body GDTVideoUploadModel upLoadModel, @Header("Authorization") String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/effect/upload")
    Call<BaseResponse> upLoadUrlEffect(@Body GDTUrlUploadModel upLoadModel, @Header("Authorization") String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/effect/del")
    Call<BaseResponse<Object>> deleteEffect(@Body GDTEffectDeleteRq rq, @Header("Authorization")String token);


}
