package com.jalvedor.app.gdt.model.materiallibin;

import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.materialtake.model.materiallibin.MaterialLibListResult;

/**
 * Answer of the materials in one library: a page of them.
 */
public class MaterialLibBaseModel extends BaseResponse<MaterialLibListResult> {
}
