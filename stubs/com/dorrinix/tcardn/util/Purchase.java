// Stand-in for the old in-app billing purchase record; with no store none is ever made.
package com.dorrinix.tcardn.util;

public class Purchase {
    String mSku;
    String mDeveloperPayload;
    int mPurchaseState;

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public int getPurchaseState() { return mPurchaseState; }
}
