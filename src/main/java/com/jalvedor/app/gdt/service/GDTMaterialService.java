/*
 * Declares a single Retrofit POST that renames a material, sends the GDTMaterialRenameRq as JSON
 * with the token as the Authorization header, and decodes the reply with its data typed as Object.
 */
package com.jalvedor.app.gdt.service;

import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialRenameRq;
import com.jalvedor.app.gdt.model.cms.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GDTMaterialService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/api/v3/material/rename")
    Call<BaseResponse<Object>> renameMaterial
            (@Body GDTMaterialRenameRq rq, @Header("Authorization")String token);
}
