/*
 * Declares a type with no fields, constructors or methods, so its instances carry no data.
 */
package com.jalvedor.app.gdt.model.cms;

public class LoginRequest {
}
