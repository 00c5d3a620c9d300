// Stand-in for the old in-app billing product details; with no store none is ever made.
package com.dorrinix.tcardn.util;

public class SkuDetails {
    String mTitle;
    String mPrice;
    String mDescription;

    public String getTitle() { return mTitle; }
    public String getPrice() { return mPrice; }
    public String getDescription() { return mDescription; }
}
