package com.jalvedor.app.gdt.model;

/**
 * Request body carrying no fields of its own; the caller's identity travels in the headers.
 */
public class BaseRequestModel {
}
