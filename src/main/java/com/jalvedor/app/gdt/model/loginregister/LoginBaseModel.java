package com.jalvedor.app.gdt.model.loginregister;

import com.jalvedor.app.gdt.model.cms.BaseResponse;

/**
 * Answer of the SMS login and register calls: the user's token.
 */
public class LoginBaseModel extends BaseResponse<UserResult> {
}
