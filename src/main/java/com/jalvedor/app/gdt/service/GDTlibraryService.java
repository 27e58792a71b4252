/*
 * Declares the Retrofit endpoints that manage libraries, their items and materials, library
 * binding to applications, and model training under /api/v3. Each method is a POST with a fixed
 * JSON Content-Type. Its reply is decoded into the cms BaseResponse wrapper, with Object where no
 * payload shape is needed, and the access token goes in the Authorization header. Some paths are
 * declared twice with different request or result types: library/list and material/list here, and
 * mlmodel/list also in GDTService. The same route is therefore decoded into whichever model the
 * chosen method names.
 */
package com.jalvedor.app.gdt.service;

import android.util.ArrayMap;

import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.BindLibraryListResultReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTBindLibraryRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialBindStatusRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialListRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryDetailResponseModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.LibraryListResultReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.MaterialListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelInfoReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelListResultRepModel1;
import com.jalvedor.app.gdt.gdtui.myapp.model.PageInfo;
import com.jalvedor.app.gdt.gdtui.myapp.model.RenameLibraryRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.RotateItemReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.LIbraryDetailRequestModel;
import com.jalvedor.app.gdt.model.gdt.ModelListRequestModel;
import com.jalvedor.app.gdt.model.gdt.TrainRequestModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Header-first and body-first parameter orders are mixed; Retrofit binds by annotation, so
 * swapping them changes nothing on the wire.
 */
public interface GDTlibraryService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/list")
    Call<BaseResponse<BindLibraryListResultReqModel>> libraryListForBind(
                                               @Header("Authorization") String accessToke);

    /**
     * The paged form of library/list; its reply decodes into LibraryListResultReqModel.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/list")
    Call<BaseResponse<LibraryListResultReqModel>> libraryList(
                                               @Header("Authorization") String accessToke,
                                               @Body PageInfo rq);

    /**
     * LIbraryDetailRequestModel comes from the model.gdt package, unlike the gdtui request classes
     * around it.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/detail")
    Call<BaseResponse<LibraryDetailResponseModel>> libraryDetail(
                                                @Header("Authorization") String accessToke,
                                                @Body LIbraryDetailRequestModel rq);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/add")
    Call<BaseResponse<Object>> createLibrary(
                                        @Header("Authorization") String accessToke,
                                        @Body AddLibraryRequestModel rq);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/rename")
    Call<BaseResponse<Object>> renameLibrary(
                                             @Body RenameLibraryRequestModel rq,
                                             @Header("Authorization") String accessToke);

    /**
     * Deletes with a GDTItemListByLibraryIdRq, the same class getItemListByLibraryId posts, so one
     * filled request object can serve both calls.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/library/del")
    Call<BaseResponse<Object>> deleteLibrary(
                                             @Body GDTItemListByLibraryIdRq rq,
                                             @Header("Authorization") String accessToke);
//iteam

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/list_by_library")
    Call<BaseResponse<ItemListResultRepModel>> getItemListByLibraryId(@Body GDTItemListByLibraryIdRq parameter,
                                                                      @Header("Authorization") String accessToke);

    /**
     * The only add call here whose data is typed: it decodes into AddItemRepModel, while
     * createLibrary returns Object.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/add")
    Call<BaseResponse<AddItemRepModel>> createItem(@Header("Authorization") String accessToke,
                                                   @Body AddItemRequestModel rq);


    //material
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/list")
    Call<BaseResponse<MaterialListResultRepModel>> getAllMaterialWithLibraryId(@Body GDTMaterialBindStatusRq parameter,
                                                                               @Header("Authorization") String accessToke);

    /**
     * Shares material/list with getAllMaterialWithLibraryId, but sends GDTMaterialListRq instead
     * of GDTMaterialBindStatusRq; both read MaterialListResultRepModel.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/list")
    Call<BaseResponse<MaterialListResultRepModel>> getAllMaterial(@Body GDTMaterialListRq parameter,
                                                                  @Header("Authorization") String accessToke);

    /**
     * Reuses GDTMaterialListRq and MaterialListResultRepModel but posts to item/getMaterialList
     * instead of material/list.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/getMaterialList")
    Call<BaseResponse<MaterialListResultRepModel>> getAllMaterialByItemId(@Body GDTMaterialListRq parameter,
                                                                  @Header("Authorization") String accessToke);



    /**
     * GDTMaterialDeleteRq is the only request class here from the gdtui.material.model package.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/del")
    Call<BaseResponse<Object>> deleteMaterial(
                                              @Body GDTMaterialDeleteRq rq,
                                              @Header("Authorization") String accessToke);

    //binding library
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/bindlibrary")
    Call<BaseResponse<Object>> bindLibrary(@Body GDTBindLibraryRq rq,
                                           @Header("Authorization") String accessToke);

    //train

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/train")
    Call<BaseResponse<Object>> training(@Body TrainRequestModel rq,
                                        @Header("Authorization") String accessToke);

    /**
     * The data decodes as an Android ArrayMap of String keys to Integer values rather than a
     * dedicated model class.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/queue_status")
    Call<BaseResponse<ArrayMap<String, Integer>>> getQueueStatus(@Body ModelInfoReqModel rq,
                                                                 @Header("Authorization") String accessToke);

    /**
     * Same path as GDTService.getModelList, but with ModelListRequestModel in and
     * ModelListResultRepModel1 out.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/list")
    Call<BaseResponse<ModelListResultRepModel1>> modelList(@Header("Authorization") String accessToke,
                                                          @Body ModelListRequestModel rq);

    /**
     * Takes ModelInfoReqModel, the body class also used by getQueueStatus and
     * GDTService.modelInfo.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/stop_training")
    Call<BaseResponse<Object>> stopTraining(@Body ModelInfoReqModel rq,
                                           @Header("Authorization") String accessToke);


    /**
     * Posts a RotateItemReqModel to item/set_rotation; as with training and stopTraining, the data
     * is untyped.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/set_rotation")
    Call<BaseResponse<Object>> rotateItem(@Body RotateItemReqModel rq,
                                            @Header("Authorization") String accessToke);
}
