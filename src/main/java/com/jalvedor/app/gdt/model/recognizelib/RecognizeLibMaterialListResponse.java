package com.jalvedor.app.gdt.model.recognizelib;

import com.jalvedor.app.gdt.model.materiallibin.MaterialLibBaseModel;

/**
 * Answer of the materials a recognition model was trained on: a page of them.
 */
public class RecognizeLibMaterialListResponse extends MaterialLibBaseModel {
}
