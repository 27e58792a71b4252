/*
 * Finds materials whose names contain a given text but have no library item with exactly the same
 * name, creates such items, and binds each material to its new item. onCreate starts two
 * independent requests: one for the material list and one for the item list of a fixed library.
 * Each callback stores its filtered result in mList or iList and then calls compare(). compare()
 * waits until both fields are non-null, so only the second callback to succeed runs the matching.
 * For each unmatched material, creatItem() posts a new item, and once the server returns the item
 * id, itemBindMaterial() links the material to it.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.AddItemRequestModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemBindMaterialV2Rq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTItemListByLibraryIdRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialListRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListResultRepModel;
import com.jalvedor.app.gdt.gdtui.myapp.model.MaterialListResultRepModel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.service.GDTItemService;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScriptingActivity extends BaseActivity {
    private String TAG = ScriptingActivity.class.getSimpleName();
    /**
     * Holds the filtered materials. It stays null until the material request succeeds, and
     * compare() treats null as its not-ready signal.
     */
    ArrayList<GDTMaterialItem> mList = null;
    /**
     * Holds the filtered library items. It is null until the item request succeeds, and compare()
     * applies the same not-ready rule as for mList.
     */
    ArrayList<ItemListItem> iList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both requests are queued at once and may finish in either order, so compare() is called
        // from each callback to cope with that.
        getAllMaterial(1, "张小明");
        getItemList(1, "张小明");
    }

    //  获取所有素材列表
    private void getAllMaterial(int page, String name) {
        // Shown only for the material request and dismissed only by its own callbacks; the item
        // request never touches the loading popup.
        loadingPopupWindow.show();
        Retrofit retrofitGDT = new Retrofit.Builder().baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GDTlibraryService libraryService = retrofitGDT.create(GDTlibraryService.class);

        // Only the given page is fetched, with up to 1000 entries per page, so materials beyond
        // that page are never compared.
        Call<BaseResponse<MaterialListResultRepModel>> call = libraryService.getAllMaterial(new GDTMaterialListRq("", MyApp.lang, page, 1000), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<MaterialListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MaterialListResultRepModel>> call, Response<BaseResponse<MaterialListResultRepModel>> response) {
                loadingPopupWindow.dismiss();
                // Returning here leaves mList null, so compare() never gets past its readiness
                // check in this run.
                if (response.body() == null || response.body().getResult() == null) {
                    Log.e(TAG, "getAllMaterial onResponse: no result");
                    return;
                }
                ArrayList<GDTMaterialItem> gdtMaterialItems = response.body().getResult().getMaterialsList();
                mList = new ArrayList<>();
                Log.e(TAG, "onResponse: 获取到所有素材列表：" + gdtMaterialItems.size());
                for (GDTMaterialItem item : gdtMaterialItems) {
                    // This is a case-sensitive substring test: with name "X", a material called
                    // "X-01" is kept and one called "x-01" is not.
                    if (item.getName().contains(name)) {
                        mList.add(item);
                    }
                }
                Log.e(TAG, "onResponse: 包含" + name + "的素材有" + mList.size());
                // If the item list has not arrived yet, this call returns early and the item
                // callback runs the match later.
                compare();
            }

            @Override
            public void onFailure(Call<BaseResponse<MaterialListResultRepModel>> call, Throwable t) {
                loadingPopupWindow.dismiss();
                Log.e(TAG, "onFailure: 获取所有素材列表：" + t.toString());
            }
        });
    }

    //    获取item列表
    private void getItemList(int page, String name) {
        Retrofit retrofitCMS = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        GDTlibraryService itemService = retrofitCMS.create(GDTlibraryService.class);
        // The same library id is used in creatItem(), so new items land in the library whose list
        // is fetched here.
        Call<BaseResponse<ItemListResultRepModel>> call = itemService.getItemListByLibraryId(new GDTItemListByLibraryIdRq("5cf0fdbf57ccfd058a126172", MyApp.lang, page, 1000), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<ItemListResultRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ItemListResultRepModel>> call, Response<BaseResponse<ItemListResultRepModel>> response) {
                if (response.body() == null || response.body().getResult() == null) {
                    Log.e(TAG, "getItemList onResponse: no result");
                    return;
                }
                Log.e(TAG, "onResponse: item列表长度：" + response.body().getResult().getItemList().size());
                iList = new ArrayList<>();
                ArrayList<ItemListItem> itemList = response.body().getResult().getItemList();
                Log.e(TAG, "onResponse: 获取到所有素材列表：" + itemList.size());
                for (ItemListItem item : itemList) {
                    // Uses the same substring filter as for materials, so both lists are narrowed
                    // by the same text before matching.
                    if (item.getName().contains(name)) {
                        iList.add(item);
                    }
                }
                Log.e(TAG, "onResponse: 包含" + name + "的item有" + iList.size());

                compare();
            }

            @Override
            public void onFailure(Call<BaseResponse<ItemListResultRepModel>> call, Throwable t) {
                Log.e(TAG, "onFailure: 获取item列表失败 " + t.toString());
            }
        });
    }

    /**
     * 对比素材和item库，确定哪些素材需要创建
     */
    private void compare() {
        // Reached from both callbacks; the first one to finish stops here because the other list
        // is still null.
        if (mList == null || iList == null) {
            Log.e(TAG, "compare: 获取不完全暂时无法匹配");
            return;
        }
        Log.e(TAG, "compare: 素材列表和item列表均获取完全");

        // Every material is checked against every item, so the cost grows with the product of the
        // two list sizes.
        for (int i = 0; i < mList.size(); i++) {
            boolean needCreate = true;
            for (ItemListItem iItem : iList) {
                // Matching uses exact, case-sensitive name equality: with materials "X-01" and
                // "X-02" and one item "X-01", only "X-02" needs a new item.
                if (iItem.getName().equals(mList.get(i).getName())) {
                    needCreate = false;
                    break;
                }
            }
            Log.e(TAG, "compare: 名字为 " + mList.get(i).getName() + " 的素材" + (needCreate ? "需要创建" : "不需要创建"));
            if (needCreate) {
                Log.e(TAG, "compare: 需要创建item,素材id为" + mList.get(i).get_id() + "  素材名为：" + mList.get(i).getName());

                // Each call is an independent asynchronous request and none is awaited, so several
                // creations can be in flight at once and finish in any order.
                creatItem(mList.get(i).getName(), mList.get(i).get_id());
            }
        }
    }

    /**
     * 创建item
     */
    private void creatItem(String name, String materialId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTlibraryService service = retrofit.create(GDTlibraryService.class);

        // Only the name and the library id are sent; the material id is held in the closure and
        // used once the item exists.
        Call<BaseResponse<AddItemRepModel>> call = service.createItem(SharedPreferenceUtils.getInstance(this).getAuthorization(), new AddItemRequestModel(name, "5cf0fdbf57ccfd058a126172"));
        call.enqueue(new Callback<BaseResponse<AddItemRepModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AddItemRepModel>> call, Response<BaseResponse<AddItemRepModel>> response) {
                BaseResponse<AddItemRepModel> baseResponse = response.body();
                if (baseResponse == null) {
                    Log.e(TAG, "creatItem onResponse: baseResponse == null");
                    return;
                }
                Log.e(TAG, "onResponse: " + baseResponse.toString());
                // Binding has to wait for this response, because the new item's id exists only
                // after the server has created it; that id is passed to the bind call below.
                Log.e(TAG, "onResponse: 创建的item id = " + baseResponse.getResult().getId());

//                去绑定素材
                itemBindMaterial(materialId, baseResponse.getResult().getId());
            }

            @Override
            public void onFailure(Call<BaseResponse<AddItemRepModel>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
            }
        });
    }

    /**
     * 素材和item绑定
     */
    private void itemBindMaterial(String materialId, String itemId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GDTItemService service = retrofit.create(GDTItemService.class);
        // The bind request takes a list, but only one material is bound to each new item.
        ArrayList<String> materialIds = new ArrayList<>();
        materialIds.add(materialId);
        Call<BaseResponse<Object>> call = service.itemBindMaterial(new GDTItemBindMaterialV2Rq(itemId, materialIds), SharedPreferenceUtils.getInstance(this).getAuthorization());
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> baseResponse = response.body();
                // A null body ends the chain with only a log entry; the item created just before
                // stays in place unbound.
                if (baseResponse == null) {
                    Log.e(TAG, "onResponse: baseResponse == null");
                    return;
                }
                Log.e(TAG, "onResponse: " + baseResponse.toString());
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
            }
        });
    }
}
