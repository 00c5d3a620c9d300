// Stand-in for the old in-app billing inventory: with no store it holds no product and no purchase.
package com.dorrinix.tcardn.util;

public class Inventory {
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
