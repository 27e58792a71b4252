package com.jalvedor.app.gdt.model.materiallib;

import com.jalvedor.app.gdt.model.cms.BaseResponse;

import java.util.ArrayList;

/**
 * Answer of the material library list.
 */
public class MaterialLibBaseModel extends BaseResponse<ArrayList<MaterialLibObj>> {
}
