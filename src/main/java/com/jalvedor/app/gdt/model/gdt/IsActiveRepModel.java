/*
 * Wraps one boolean flag, which stays false until setIsactived is called.
 */
package com.jalvedor.app.gdt.model.gdt;

public class IsActiveRepModel {
    private boolean isactived;

    public boolean isIsactived() {
        return isactived;
    }

    public void setIsactived(boolean isactived) {
        this.isactived = isactived;
    }
}
