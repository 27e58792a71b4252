package com.jalvedor.app.gdt.model.createmodel;

/**
 * Result of the old mlmodel/can_train call. No screen calls it.
 */
public class CanTrainResult {
}
