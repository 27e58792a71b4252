/*
 * Declares the v3 item operations (binding and unbinding materials, renaming an item and deleting
 * an item) as Retrofit POSTs with a JSON body and the caller's Authorization token as a header.
 * Each reply decodes into a BaseResponse whose data is typed as Object, so only the wrapper's own
 * fields are mapped to a typed model.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemBindMaterialReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemDeleteReqModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.RenameItemReqModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GDTItemService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/bindMaterial")
    Call<BaseResponse<Object>> itemBindMaterial
            (@Body GDTItemBindMaterialV2Rq rq, @Header("Authorization")String token);

    /**
     * Unbinding takes ItemBindMaterialReqModel rather than the V2 request that binding takes, so
     * the two bodies need not share a shape.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/delMaterial")
    Call<BaseResponse<Object>> unBindMaterial
            (@Body ItemBindMaterialReqModel rq, @Header("Authorization")String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/rename")
    Call<BaseResponse<Object>> renameItem
            (@Body RenameItemReqModel rq, @Header("Authorization")String token);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/item/del")
    Call<BaseResponse<Object>> deleteItem
            (@Body ItemDeleteReqModel rq, @Header("Authorization")String token);
}
