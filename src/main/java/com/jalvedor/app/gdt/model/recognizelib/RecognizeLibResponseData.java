package com.jalvedor.app.gdt.model.recognizelib;

import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.materialtake.model.recognizelib.RecognizeLibObj;

import java.util.ArrayList;

/**
 * Answer of the recognition model list.
 */
public class RecognizeLibResponseData extends BaseResponse<ArrayList<RecognizeLibObj>> {
}
