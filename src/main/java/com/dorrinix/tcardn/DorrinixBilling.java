/*
 * Wraps a Play Billing client for one activity. initialize connects, and on success it fetches
 * owned in-app purchases and then calls the InitialListener. getSkuDetails passes product queries
 * through to the caller's listener, and buy starts the purchase screen and remembers a
 * BuyListener. The client reports results back through onPurchasesUpdated, which acknowledges new
 * purchases and calls that listener. isPurchase answers from the SKU list saved by the purchase
 * query.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DorrinixBilling implements PurchasesUpdatedListener
{
private BillingClient billingClient;
private Activity activity;
/**
 * Set to true only by a setup callback that returns OK.
 */
private boolean initialed = false;
private ArrayList<String> skuList;
public DorrinixBilling(Activity _activity) {
  activity = _activity;
  }
/**
 * Must be called before the other methods, because they use billingClient, which is built here.
 * The listener fires only if setup returns OK and the later purchase query also returns OK.
 */
public void initialize(InitialListener listener) {
  billingClient = BillingClient.newBuilder(activity)
    .setListener(this)
    .enablePendingPurchases()
    .build();

  billingClient.startConnection(new BillingClientStateListener() {
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 問い合わせ成功
            initialed = true;
            getPurchases(listener);
            }
        else {
            // 何らかの理由で問い合わせ失敗。エラー処理を行う
            Toast.makeText(activity,"Billing NG",Toast.LENGTH_LONG).show();
            }
      }

    @Override
    public void onBillingServiceDisconnected() {
      Log.d("IdeaTree","Billing Disconnected");
      }
    });
  }

public boolean isInitialed() { return initialed; }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
    // A null list or any code other than OK, such as the user cancelling, is ignored, so no
    // BuyListener is called.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
      {
      for (Purchase purchase : purchases) {
        handlePurchase(purchase);
        }
      }
    }

/**
 * Returns a state label, and "error" for any state not matched below. Only PURCHASED calls the
 * BuyListener, so a pending purchase completes nothing here.
 */
private String  handlePurchase(Purchase item)
  {
  String rtn = "error";
  int state = item.getPurchaseState();
  if (state == Purchase.PurchaseState.PURCHASED) {
      rtn = "purchased";
      // An unacknowledged purchase is acknowledged with its token, and the listener below fires
      // without waiting for that reply.
      if (item.isAcknowledged() == false) {
        AcknowledgePurchaseParams ackPurchase = AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(item.getPurchaseToken())
          .build();
        billingClient.acknowledgePurchase(ackPurchase, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
              int okCancel = billingResult.getResponseCode();
              }
            });
        }
      // buyListener is set in buy, so this relies on purchase updates arriving only after buy was
      // called.
      buyListener.done();
      } 
    else if (state == Purchase.PurchaseState.PENDING)
      {
      rtn = "pending";
      } 
    else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
      rtn = "unspecified state";
      }
  return rtn;
  }

  public interface InitialListener {
    public void done();
    };

  public interface BuyListener {
    public void done();
    };
  private BuyListener buyListener;

/**
 * Queries a single SKU of type INAPP, and the result arrives later on listener.
 */
public void  getSkuDetails(String sku,SkuDetailsResponseListener listener)
  {
  // List of SKUs
  ArrayList<String> skuList = new ArrayList<String>();
  skuList.add(sku);
  SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
  params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

  // Let's get sku details. Result will be handled in the listener.
  billingClient.querySkuDetailsAsync(params.build(), listener);
  }

/**
 * Stores the listener before launching so that onPurchasesUpdated can reach it. The outcome
 * arrives later through that callback.
 */
public void buy(SkuDetails skuDetails, BuyListener blistener) {
  buyListener = blistener; 
  BillingFlowParams flowParams = BillingFlowParams.newBuilder()
    .setSkuDetails(skuDetails)
    .build();
  int responseCode = billingClient.launchBillingFlow(activity,flowParams).getResponseCode();
  }

void getPurchases(InitialListener ilistener)
  {
  billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
      {
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
        Log.d("DorrinixBilling",	"BillingQuery OK");
        Iterator<Purchase> it = purchases.iterator();
        while(it.hasNext())
          {
          Purchase item = it.next();
          // Each assignment replaces skuList, so after the loop it holds the SKUs of the last
          // purchase returned. It stays as it was when nothing is owned.
          skuList = item.getSkus();
          }
        ilistener.done();
        }
      else
        Log.d("DorrinixBilling",	"BillingQueryError");
      }
    });
   }

/**
 * Does a linear scan of the saved SKUs, and returns false while skuList is null, for example
 * before the purchase query completes or when nothing is owned.
 */
public boolean isPurchase(String sku) {
  boolean rtn = false;
  if (skuList != null) {
    Iterator<String> it = skuList.iterator();
    while (it.hasNext() == true)
      {
      String s = it.next();
      if (s.equals(sku) == true) {
        rtn = true;
        break;
        }
      }
    }
  return rtn;
  }
}
