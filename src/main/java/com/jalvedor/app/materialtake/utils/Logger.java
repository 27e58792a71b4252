package com.jalvedor.app.materialtake.utils;

/**
 * The app's log shortcuts (e, i).
 */
public class Logger extends com.jalvedor.app.gdt.utils.Logger {
}
