package com.jalvedor.app.gdt.model.createmodel;

/**
 * Body of the old item/delete_one and item/ref_info calls. No screen calls them.
 */
public class ItemInfoRequestModel {
}
