/*
 * Callbacks for choosing a sort order: name, precision or material, each ascending or descending.
 */
package com.jalvedor.app.gdt.inter;

public interface OnSortListener {

    void onNameAsc();

    void onNameDesc();

    void onPrecisionAsc();

    void onPrecisonDesc();

    void onMaterialAsc();

    void onMaterialDesc();

}
