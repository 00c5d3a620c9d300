/*
 * Sells one in-app item through IabHelper and reports a completed purchase back to the activity
 * that started this screen. onCreate builds the helper from the key returned by getKey and starts
 * setup; on success it queries the inventory for m_Item1. The query listener fills the title,
 * price and description views, and marks the item as bought if an owned purchase passes
 * verifyDeveloperPayload. The buy button stores a fresh payload in m_Payload before launching the
 * purchase flow, and the purchase listener compares the returned payload with that field, so the
 * two must run in that order. onActivityResult hands results to the helper, and onDestroy disposes
 * it and nulls the field that every callback checks first.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrinix.tcardn.util.Base64;
import com.dorrinix.tcardn.util.Base64DecoderException;
import com.dorrinix.tcardn.util.IabHelper;
import com.dorrinix.tcardn.util.IabResult;
import com.dorrinix.tcardn.util.Inventory;
import com.dorrinix.tcardn.util.Purchase;
import com.dorrinix.tcardn.util.SkuDetails;

import java.util.ArrayList;

//課金設定画面クラス
public class IabActivity extends Activity {

	/**
	 * Tag used for the debug log line in the query listener.
	 */
	protected static final String TAG = "TCARD";
	IabHelper m_IabHelper = null;
	/**
	 * SKU used in the inventory query, the purchase flow and the purchase check, and as the key of
	 * the result extra.
	 */
	private String m_Item1 = "premium01";	//商品名

	/**
	 * Payload of the current purchase attempt; it is set on each buy click and is null until the
	 * first click.
	 */
	String m_Payload;

	//アプリケーションの認証キーの作成
	private static String dehenkan(String s) {
		// Stays empty if Base64 decoding throws, so an empty key is passed on to IabHelper.
		String result = "";
		int params[] = { 0, 0, 0, 0, 0, 0, 0 };				//暗号キー
		try {
			byte[] buffer = Base64.decode(s);			//Base64デコード
			// j cycles through params, so byte i is adjusted by params[i % params.length]; with 7
			// entries, byte 7 uses params[0] again.
			for (int i = 0, j = 0;i < buffer.length;i++,j++) {
				if (j == params.length) {
					j = 0;
				}
				// The compound assignment narrows the result back to a byte, so values wrap within
				// -128..127.
				buffer[i] -= params[j];					//暗号キー減算
			}
			// Converted with the platform default charset.
			result = new String(buffer);
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//アプリケーションの認証キーの作成
	public static String getKey() {
		// The pieces are joined in order before decoding, because Base64 decoding works on the
		// whole string.
		String t = "";
		t += "VEtPRVFzRVVEbW55cW9wST96OEtFWEdMRElYR0hTPkR";
		t += "VUk1JRW1OS0pVTEN+RT87PIF6TFqCVTlKXDddeVc8OHZUd0BQVYFNOVxbeFR1bUxQVmtQSnA5cVo5ek13aXR+ezVcVVtYSVg0SmRVWmFdOHlocGc8dmdaRFx1dVd5OHhUVmA/bzhrck";
		t += "ZwPFd1Zk00gVxrf05daE0+ZUxvc3xWU1pvVGt6ckFrcnRUZD80fns3VGtgXHxMTnVtTnEvck14SXI9W3A5";
		t += "X1x/VXlWSVBFUG5STXJobVR9R3c7NlVKeVxceXRobYB8bTg7NW5fd1dSR21cdT07c15kgmxrVTdJbGBWVHhSc";
		t += "WU7g0xPMl48dDpFazdQO01daUlpMW9qWkk7ej9ob357cHB9Sn1fflFSVX1te246cTY4d308Pzt1";
		t += "a0xtPTtVR3uAczlLbW03Pz5zc3g8VVNceX58VDVhV0pYaG9sU080Pkp1VzpSTl9Dci5";
		t += "pOlhNe2hESVJQTUc2aluDbFhLSkRZSkY=";
		return IabActivity.dehenkan(t);
	}
	
	//ペイロード取得
	public String GetPayload() {
		// The same TimeHash value is later checked by TimeHash.Check in verifyDeveloperPayload.
		return TimeHash.Get();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iab);

		//IabHelperインスタンス
		String s = IabActivity.getKey();
		m_IabHelper = new IabHelper(this, s);
		m_IabHelper.enableDebugLogging(true);

		//セットアップ
		m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// On setup failure nothing is queried, so the views keep their layout text and the
				// buy button stays enabled.
				if (result.isSuccess() == false) {
					return;
				}
				//セットアップ完了
				ArrayList<String> additionalSkuList = new ArrayList<String>();
				additionalSkuList.add(m_Item1);
				// Passing true requests item details, which getSkuDetails needs to return the
				// title and price.
				m_IabHelper.queryInventoryAsync(true, additionalSkuList, m_QueryFinishedListener);
			}
		});
		
		//購入ボタン
		Button buttonBuy1 = (Button)findViewById(R.id.buttonBuy1);
		buttonBuy1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//ペイロード作成
				m_Payload = GetPayload();
				//購入実行
				m_IabHelper.launchPurchaseFlow(IabActivity.this, m_Item1, 1001, m_PurchaseFinishedListener, m_Payload);
			}
		});
	}
	
	//在庫照会後リスナ
	IabHelper.QueryInventoryFinishedListener m_QueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// The helper is null after onDestroy, so callbacks that arrive later do nothing.
			if (m_IabHelper == null) {
				return;
			}

			//検索失敗
			if (result.isFailure()) {
				Toast.makeText(IabActivity.this, "販売情報の取得に失敗しました: " + result, Toast.LENGTH_SHORT).show();
				return;
			}
			Log.d(TAG, "Query inventory was successful.");

			//取得成功
			SkuDetails detail1 = inventory.getSkuDetails(m_Item1);
			// Missing details only raise a toast; the owned-purchase check below still runs.
			if (detail1 == null) {
				Toast.makeText(IabActivity.this, "情報が取得できませんでした", Toast.LENGTH_LONG).show();
			}
			else {
				String title = detail1.getTitle();
				String price = detail1.getPrice();
				String desc = detail1.getDescription();

				TextView textTitle1 = (TextView)findViewById(R.id.textTitle1);
				TextView textPrice1 = (TextView)findViewById(R.id.textPrice1);
				TextView textDesc1 = (TextView)findViewById(R.id.textDesc1);
				textTitle1.setText(title);
				textPrice1.setText(price);
				textDesc1.setText(desc);
			}
			Purchase purchase1 = inventory.getPurchase(m_Item1);
			// A purchase counts as owned only if it exists, getPurchaseState() returns 0 and its
			// payload passes TimeHash.Check.
			boolean bPurchase1 = (purchase1 != null && purchase1.getPurchaseState() == 0 && verifyDeveloperPayload(purchase1));
			if (bPurchase1 == true) {
				// Shows the purchased text in place of the price, clears the description and
				// disables the buy button.
				TextView textPrice1 = (TextView)findViewById(R.id.textPrice1);				
				textPrice1.setText("購入済み");				
				TextView textDesc1 = (TextView)findViewById(R.id.textDesc1);				
				textDesc1.setText("");				
				Button buttonBuy1 = (Button)findViewById(R.id.buttonBuy1);
				buttonBuy1.setEnabled(false);
			}
		}
	};
	
	//購入後リスナ
	IabHelper.OnIabPurchaseFinishedListener m_PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (m_IabHelper == null) {
				return;
			}
			if (result.isFailure()) {
				Toast.makeText(IabActivity.this, "Error purchasing: " + result, Toast.LENGTH_LONG).show();
				return;
			}
			// The payload must equal the one stored by the latest buy click in this activity
			// instance.
			if (!purchase.getDeveloperPayload().equals(m_Payload)) {
				Toast.makeText(IabActivity.this, "Error purchasing. Authenticity verification failed. " + result, Toast.LENGTH_SHORT).show();
				return;
			}
			// For any other SKU nothing happens and the screen stays open.
			if (purchase.getSku().equals(m_Item1)) {
				Toast.makeText(IabActivity.this, R.string.iab_thankyou, Toast.LENGTH_LONG).show();
				SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edt = prf.edit();
				// Stores the payload under "system" in the default preferences; commit writes
				// synchronously.
				edt.putString("system", m_Payload);
				edt.commit();

				Intent intent = getIntent();
				// The caller reads the purchase flag from an extra named after the SKU.
				intent.putExtra(m_Item1, true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the helper after dispose makes the listeners and onActivityResult return early.
		if (m_IabHelper != null) {
			m_IabHelper.dispose();
		}
		m_IabHelper = null;		
	}

	//ペイロードチェック
	boolean verifyDeveloperPayload(Purchase p) {	
		// Checks the payload with TimeHash rather than m_Payload, so it does not depend on a buy
		// click in this session.
		String payload = p.getDeveloperPayload();
		return TimeHash.Check(payload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_IabHelper == null) {
			return;
		}
		// Results the helper does not consume go to the default handling.
		if (!m_IabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
