/*
 * Shows one in-app product from Play Billing and lets the user buy it or leave. onCreate connects
 * the billing helper, and its ready callback asks for the product details. SkuResponseListener
 * then stores those details in m_SkuItem1 and posts setViewText to the main thread. A finished
 * purchase writes a marker to the default SharedPreferences and returns RESULT_OK with an extra
 * keyed by the product id.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingActivity extends Activity
  {
  // Debug tag, for logging
  protected static final String TAG = "BillingActivity";

    DorrinixBilling m_Billing;
    SkuDetails m_SkuItem1;
    String m_Item1 = "premium01";

    /**
     * Built during field initialisation with this activity, so its callbacks can later write
     * m_SkuItem1 and read m_Billing.
     */
    SkuDetailsResponseListener m_FinishedListener = new SkuResponseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab);


        m_Billing = new DorrinixBilling(this);
        m_Billing.initialize(new DorrinixBilling.InitialListener() {
          @Override
          public void done() {
            // Runs only after the connection succeeded and owned purchases were queried, so
            // isPurchase in the response listener can already see them.
            m_Billing.getSkuDetails(m_Item1,m_FinishedListener);
            }
          });
        Button buy1Button = (Button) findViewById(R.id.buttonBuy1);
        buy1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_SkuItem1 is only set once the details response has arrived.
                m_Billing.buy(m_SkuItem1, new DorrinixBilling.BuyListener() {
                  @Override
                  public void done() {
                    Toast.makeText(BillingActivity.this, R.string.iab_thankyou, Toast.LENGTH_LONG).show();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor ed = sharedPref.edit();
                    ed.putString("system",TimeHash.Get());
                    ed.commit();
                    Intent intent = getIntent();
                    // The returned intent carries true under the product id, which marks the
                    // purchase as done for the caller.
                    intent.putExtra(m_Item1,true);
                    setResult(RESULT_OK,intent);
                    finish();
                    }
                  });
                  }
                });
        Activity a = this;
        Button exitButton = (Button) findViewById(R.id.buttonExit);
        exitButton.setOnClickListener(v ->
          {
          a.setResult(RESULT_CANCELED,a.getIntent());
          a.finish();
          });
        }

    final Handler findUiHandler() {
      return new Handler(Looper.getMainLooper());
      }

    /**
     * Must run on the main thread and after m_SkuItem1 is set. When purchased is true, the price
     * shows 購入済み, the description is cleared and the buy button is disabled.
     */
    final void setViewText(boolean purchased) {
      String title1 = m_SkuItem1.getTitle();
      String price1 = m_SkuItem1.getPrice();
      String desc1 = m_SkuItem1.getDescription();

      TextView title1Text = (TextView) findViewById(R.id.textTitle1);
      title1Text.setText(title1);
      TextView price1Text = (TextView) findViewById(R.id.textPrice1);
      price1Text.setText(price1);
      TextView desc1Text = (TextView) findViewById(R.id.textDesc1);
      desc1Text.setText(desc1);
      if (purchased == true) {
        price1Text.setText("購入済み");
        desc1Text.setText("");
        Button buy1Button = (Button) findViewById(R.id.buttonBuy1);
        buy1Button.setEnabled(false);
        }
      }
    }
