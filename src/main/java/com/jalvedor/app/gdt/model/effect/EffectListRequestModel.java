package com.jalvedor.app.gdt.model.effect;

/**
 * Body of the old multimedia/list call. No screen calls it.
 */
public class EffectListRequestModel {
}
