package com.jalvedor.app.gdt.model;

/**
 * Result of the old mlmodel/train_log call. No screen calls it.
 */
public class TrainResult {
}
