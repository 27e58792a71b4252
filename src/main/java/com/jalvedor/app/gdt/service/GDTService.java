/*
 * Declares the Retrofit endpoints for account, application, model and scan-session requests under
 * /api/v3, plus two material calls under /api/material. Retrofit generates the implementation, and
 * each method only builds an unsent Call that the caller must execute or enqueue. Every request is
 * a POST whose body is built from the @Body argument and labelled UTF-8 JSON by the fixed
 * Content-Type header. Every reply except modelInfo is decoded into the cms BaseResponse wrapper,
 * with the payload type as its parameter. Each path starts with a slash, so it replaces any path
 * that the base URL carries.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.gdtui.myapp.model.AppReqResultModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoRequestParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.BasicInfoResult;
import com.jalvedor.app.gdt.gdtui.myapp.model.ChangeDefaultModelRqParameter;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppDeleteRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTAppUpdateRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTHomePageData;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTHomePageRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTModelListRqParam;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTNewAppRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelInfoReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ModelListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.PageInfo;
import com.jalvedor.app.gdt.model.BaseRequestModel;
import com.jalvedor.app.gdt.model.GetSessionReqModel;
import com.jalvedor.app.gdt.model.MaterialId;
import com.jalvedor.app.gdt.model.SessionReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.cms.LoginParamters;
import com.jalvedor.app.gdt.model.gdt.GDTChangePasswordRq;
import com.jalvedor.app.gdt.model.gdt.GDTForgotResetPasswordRq;
import com.jalvedor.app.gdt.model.gdt.GDTLogOutRq;
import com.jalvedor.app.gdt.model.gdt.GDTSendCodeRq;
import com.jalvedor.app.gdt.model.gdt.GDTUpdateUserInfoRq;
import com.jalvedor.app.gdt.model.gdt.IsActiveRepModel;
import com.jalvedor.app.gdt.model.gdt.IsActiveReqModel;
import com.jalvedor.app.gdt.model.gdt.RegisterReqModel;
import com.jalvedor.app.gdt.model.gdt.RegisterServerResp;
import com.jalvedor.app.gdt.model.gdt.UserInfoModel;
import com.jalvedor.app.gdt.model.localmaterial.Material;
import com.jalvedor.app.gdt.model.loginregister.UserResult;
import com.jalvedor.recognize.model.HiResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit binds each argument by its annotation, not its position, and a null token leaves the
 * Authorization header out rather than sending it empty.
 */
public interface GDTService {
    /**
     * The data type is Object, so only the BaseResponse envelope fields are usable; the same holds
     * for every other call here typed BaseResponse<Object>.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/sendcode")
    Call<BaseResponse<Object>> sendCodeCheck(@Body GDTSendCodeRq rq,
                                             @Header("Authorization") String accessToke);

    /**
     * RegisterReqModel comes from the gdt model package, unlike the cms LoginParamters that login
     * takes, so the register and login bodies are separate classes.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/register")
    Call<BaseResponse<RegisterServerResp>> register(@Body RegisterReqModel parameter,
                                                  @Header("Authorization") String accessToke);
    /**
     * Posts the same GDTLogOutRq class that logOut sends, so a field added to that class reaches
     * both requests.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/get_user_info")
    Call<BaseResponse<UserInfoModel>> getUserInfo(@Body GDTLogOutRq rq,
                                           @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/update_info")
    Call<BaseResponse<Object>> updateUserInfo(@Body GDTUpdateUserInfoRq rq,
                                              @Header("Authorization") String accessToke);

    /**
     * isactived and resend take the same IsActiveReqModel body, so one object can build both
     * Calls, though each Call instance runs only once and must be cloned to retry.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/isactived")
    Call<BaseResponse<IsActiveRepModel>> isactived(@Body IsActiveReqModel rq,
                                                @Header("Authorization") String accessToke);
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/resend")
    Call<BaseResponse<Object>> resend(@Body IsActiveReqModel rq,
                                      @Header("Authorization") String accessToke);

    /**
     * The only /api/v3 call without an Authorization parameter; its body is the cms
     * LoginParamters, a different class from the loginregister LoginParamters that
     * LoginRegistService.login sends.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/login")
    Call<BaseResponse<UserResult>> login(@Body LoginParamters user);


    /**
     * Shares GDTLogOutRq with getUserInfo, and its reply carries no typed data.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/logout")
    Call<BaseResponse<Object>> logOut(@Body GDTLogOutRq rq,
                                      @Header("Authorization") String accessToke);
    /**
     * Paged through PageInfo, the same request class that GDTlibraryService.libraryList posts to
     * /api/v3/library/list.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/list")
    Call<BaseResponse<AppReqResultModel>> getApplicationList(@Body PageInfo pageInfo,
                                                             @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/detail")
    Call<BaseResponse<BasicInfoResult>> getApplicationBasicInfo(@Body BasicInfoRequestParam basicInfoRequestParam,
                                                                @Header("Authorization") String accessToke);

    /**
     * GDTlibraryService.modelList posts to this same path with ModelListRequestModel and decodes
     * into ModelListResultRepModel1, so one route is read into two different result classes
     * depending on which method is called.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/list")
    Call<BaseResponse<ModelListResultRepModel>> getModelList(@Body GDTModelListRqParam parameter,
                                                             @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/profile")
    Call<BaseResponse<GDTHomePageData>> getHomePageData(@Body GDTHomePageRq parameter,
                                                        @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/add")
    Call<BaseResponse<Object>> createNewApp(@Body GDTNewAppRq parameter,
                                            @Header("Authorization") String accessToke);
    /**
     * Like add, update and del, it returns no typed data, so the caller sees only the envelope.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/setdefaultmodel")
    Call<BaseResponse<Object>> changeDefaultModel(@Body ChangeDefaultModelRqParameter parameter,
                                                  @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/update")
    Call<BaseResponse<Object>> updateApp(@Body GDTAppUpdateRq parameter,
                                         @Header("Authorization") String accessToke);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/application/del")
    Call<BaseResponse<Object>> deleteApp(@Body GDTAppDeleteRq parameter,
                                         @Header("Authorization") String accessToke);

    /**
     * Posts a GDTForgotResetPasswordRq to confirmcode, while changePassword below posts to
     * reset_pwd, so the method names do not follow the paths.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/confirmcode")
    Call<BaseResponse<Object>> fogotResetPassword(@Body GDTForgotResetPasswordRq parameter,
                                                  @Header("Authorization") String accessToke);
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/user/reset_pwd")
    Call<BaseResponse<Object>> changePassword(@Body GDTChangePasswordRq parameter,
                                              @Header("Authorization") String accessToke);

    /**
     * The two /api/material calls take no Authorization parameter and sit outside /api/v3;
     * getMaterialId's data decodes into MaterialId.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/material/getid")
    Call<BaseResponse<MaterialId>> getMaterialId(@Body BaseRequestModel parameter);

    /**
     * Serializes the whole Material object as the JSON body.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/material/upload")
    Call<BaseResponse<Object>> upload(@Body Material material);

    /**
     * The reply data type is SessionReqModel, while GetSessionReqModel is the request body.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/scan/session")
    Call<BaseResponse<SessionReqModel>> getSessionId(@Body GetSessionReqModel parameter,
                                                      @Header("Authorization") String accessToke);

    /**
     * Returns a bare HiResult from com.jalvedor.recognize.model rather than a BaseResponse wrapper, so
     * its result is handled differently from every other call in this interface.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/mlmodel/detail")
    Call<HiResult> modelInfo(@Body ModelInfoReqModel parameter,
                                                     @Header("Authorization") String accessToke);
}
