/*
 * Declares Retrofit endpoints for effect multimedia, item binding and model training. Retrofit
 * builds the implementation from these annotations, serializes each method's body argument as the
 * JSON POST body, and converts the reply into the declared type. Every method only returns a Call,
 * and nothing is sent until the caller executes or enqueues it. Only getChartData and
 * getCurrentPreciousV3 take an Authorization value, which is sent unchanged as a header, so the
 * token must already be in the form the server expects.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.gdtui.myapp.model.ModelDetailListResult;
import com.jalvedor.app.gdt.model.AffectResultsList;
import com.jalvedor.app.gdt.model.BaseRequestModel;
import com.jalvedor.app.gdt.model.TrainLogRequestModel;
import com.jalvedor.app.gdt.model.TrainModel;
import com.jalvedor.app.gdt.model.TrainResult;
import com.jalvedor.app.gdt.model.chart.ChartCurrentPreciousRequestModel;
import com.jalvedor.app.gdt.model.chart.ChartCurrentPreciousRequestModelV3;
import com.jalvedor.app.gdt.model.chart.ChartCurrentPreciousResponseResultModel;
import com.jalvedor.app.gdt.model.chart.ChartRequestModel;
import com.jalvedor.app.gdt.model.chart.ChartResponseResultModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.createmodel.CanTrainResult;
import com.jalvedor.app.gdt.model.createmodel.ItemInfoRequestModel;
import com.jalvedor.app.gdt.model.createmodel.Result;
import com.jalvedor.app.gdt.model.createmodel.ResultItemListModel;
import com.jalvedor.app.gdt.model.effect.BindEffectRequestModel;
import com.jalvedor.app.gdt.model.effect.EffectListRequestModel;
import com.jalvedor.app.gdt.model.effect.UpLoadModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
public interface AffectService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/multimedia/list")
    Call<AffectResultsList> getmultimedialist(@Body EffectListRequestModel effectListRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/item/bind_multimedia")
    Call<BaseResponse<Object>> bind(@Body BindEffectRequestModel bindEffectRequestModel);

    /**
     * The bound and unbound lists take the same request type and decode into the same Result
     * wrapper, so only the path tells them apart.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/item/bound_list")
    Call<BaseResponse<Result>> getBindMaterialList(@Body BaseRequestModel baseRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/item/unbound_list")
    Call<BaseResponse<Result>> getUnBindMaterialList(@Body BaseRequestModel baseRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/item/delete_one")
    Call<BaseResponse<Object>> deleteItem(@Body ItemInfoRequestModel infoRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/item/ref_info")
    Call<BaseResponse<ResultItemListModel>> getItemInfo(@Body ItemInfoRequestModel infoRequestModel);

    /**
     * Here the token comes before the body, while the GDT services take them in the opposite
     * order, so check argument order when moving calls between interfaces.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/graph_training_log")
    Call<BaseResponse<ChartResponseResultModel>> getChartData(@Header("Authorization") String authorization, @Body ChartRequestModel chartRequestModel);

    /**
     * This method and getCurrentPreciousV2 post to the same path with the same request type but
     * decode the reply into different classes, so the JSON must fit whichever type the caller
     * picks.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/mlmodel/train_label_log")
    Call<BaseResponse<ChartCurrentPreciousResponseResultModel>> getCurrentPrecious(@Body ChartCurrentPreciousRequestModel currentPreciousRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/training_item_log")
    Call<BaseResponse<ModelDetailListResult>> getCurrentPreciousV3(@Header("Authorization") String authorization, @Body ChartCurrentPreciousRequestModelV3 currentPreciousRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/mlmodel/train_label_log")
    Call<BaseResponse<ModelDetailListResult>> getCurrentPreciousV2(@Body ChartCurrentPreciousRequestModel currentPreciousRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/mlmodel/can_train")
    Call<BaseResponse<CanTrainResult>> canTrain(@Body BaseRequestModel baseRequestModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/mlmodel/train_model")
    Call<BaseResponse<Object>> train(@Body TrainModel trainModel);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/mlmodel/train_log")
    Call<BaseResponse<TrainResult>> trainLog(@Body TrainLogRequestModel requestModel);

    /**
     * Unlike the other methods, the response type is the BaseResponse from the model package, not
     * the cms one, and it is used without a type argument.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/multimedia/upload")
    Call<com.jalvedor.app.gdt.model.BaseResponse> upLoadEffect(@Body UpLoadModel upLoadModel);
}
