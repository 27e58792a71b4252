/*
 * Declares an empty type with no fields or methods.
 */
package com.jalvedor.app.gdt.gdtui.myapp.model;

public class ModelDetailResultRespModel
{
}
