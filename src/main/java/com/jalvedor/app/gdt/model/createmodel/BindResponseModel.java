package com.jalvedor.app.gdt.model.createmodel;

/**
 * The bind part of an old item/ref_info result. No screen reads it.
 */
public class BindResponseModel {
}
