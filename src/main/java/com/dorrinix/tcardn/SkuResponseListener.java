/*
 * Receives the product-details result for BillingActivity, stores the first entry and its
 * ownership status, and hands the view update to the main thread.
 */
package com.dorrinix.tcardn;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuResponseListener implements SkuDetailsResponseListener
  {
  final BillingActivity activity;
  SkuResponseListener(BillingActivity a)
    {
    this.activity = a;
    }
  @Override
  public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
    // On failure only a toast is shown, so m_SkuItem1 stays unset.
    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
      {
      Toast.makeText(activity,"販売情報の取得に失敗しました "
        ,Toast.LENGTH_SHORT).show();
      return;
      }
    Log.d(BillingActivity.TAG, "Query inventory was successful.");
    // An empty list, for example for an unknown product id, leaves the screen unfilled.
    if (skuDetailsList.size() == 0)
      {
      Log.d(BillingActivity.TAG, "Sku Details size 0");
      return;
      }
    activity.m_SkuItem1 = skuDetailsList.get(0);
    String title1 = activity.m_SkuItem1.getTitle();
    String price1 = activity.m_SkuItem1.getPrice();
    String desc1 = activity.m_SkuItem1.getDescription();
    // Ownership comes from the purchase query that finished before this request, and its value is
    // captured for the posted runnable.
    boolean purchased = activity.m_Billing.isPurchase(activity.m_Item1);
    // Views may only be updated on the UI thread
    activity.findUiHandler().post(()->
      {
      activity.setViewText(purchased);
      });
    } 
  };
