// Stand-in for the Play Store's billing service (the Play Store app is not served here). It answers
// unpaid: it sells nothing and nothing is owned until a test adds a product or an owned purchase.
// The purchase page is the activity action ACTION_PURCHASE_PAGE; answerPurchasePage gives its answer.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStoreBillingService extends Service {
    public static final String ACTION_PURCHASE_PAGE = "com.android.vending.billing.PURCHASE_PAGE";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** sku -> its details JSON. */
    private final Map<String, String> mProducts = new LinkedHashMap<String, String>();
    /** purchaseToken -> purchase data of a bought, not yet consumed item. */
    private final Map<String, JSONObject> mOwned = new LinkedHashMap<String, JSONObject>();
    private KeyPair mKeyPair;

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only apiVersion 3 with "inapp" is supported here, so "subs" gets 3, while the Play
            // Store answers 0 for subscriptions where the device supports them.
            return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            synchronized (PlayStoreBillingService.this) {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    if (mProducts.containsKey(sku)) {
                        details.add(mProducts.get(sku));
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            synchronized (PlayStoreBillingService.this) {
                for (JSONObject purchase : mOwned.values()) {
                    if (packageName.equals(purchase.optString("packageName")) && sku.equals(purchase.optString("productId"))) {
                        result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                        return result;
                    }
                }
                if (!mProducts.containsKey(sku)) {
                    result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                    return result;
                }
            }
            // The buy intent opens this class's ACTION_PURCHASE_PAGE action instead of the Play
            // Store's purchase screen, and apiVersion and type are not checked.
            Intent page = new Intent(ACTION_PURCHASE_PAGE);
            page.putExtra(EXTRA_PACKAGE_NAME, packageName);
            page.putExtra(EXTRA_SKU, sku);
            page.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreBillingService.this, 0, page,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        // type and continuationToken are ignored and no INAPP_CONTINUATION_TOKEN is returned, so
        // every owned item comes in one answer, while the Play Store pages long lists with that
        // token.
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (PlayStoreBillingService.this) {
                for (JSONObject purchase : mOwned.values()) {
                    if (packageName.equals(purchase.optString("packageName"))) {
                        skus.add(purchase.optString("productId"));
                        data.add(purchase.toString());
                        signatures.add(sign(purchase.toString()));
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (PlayStoreBillingService.this) {
                return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Puts a product on sale; getSkuDetails then lists it. */
    public synchronized void addProduct(String sku, String price, String title, String description) throws JSONException {
        JSONObject details = new JSONObject();
        details.put("productId", sku);
        details.put("type", "inapp");
        details.put("price", price);
        details.put("title", title);
        details.put("description", description);
        mProducts.put(sku, details.toString());
    }

    /** Records a bought, not yet consumed item and returns its purchase data JSON. */
    public synchronized String addOwnedPurchase(String packageName, String sku, String developerPayload) throws JSONException {
        String purchaseToken = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "order-" + UUID.randomUUID());
        purchase.put("packageName", packageName);
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", developerPayload);
        purchase.put("purchaseToken", purchaseToken);
        mOwned.put(purchaseToken, purchase);
        return purchase.toString();
    }

    /**
     * The purchase page's answer when the user pays: the item in the page intent becomes owned, and
     * the returned intent is the data the page gives back with RESULT_OK.
     */
    public synchronized Intent answerPurchasePage(Intent pageIntent) throws JSONException {
        String purchaseData = addOwnedPurchase(pageIntent.getStringExtra(EXTRA_PACKAGE_NAME),
                pageIntent.getStringExtra(EXTRA_SKU), pageIntent.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
        data.putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
        return data;
    }

    /** Base64 SHA1withRSA signature of the purchase data with the store's own key. */
    private synchronized String sign(String purchaseData) {
        try {
            // Signatures use an RSA key made per service instance, not the Play key whose public
            // half the Play Console gives the app, so checks against that public key fail.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keyPair().getPrivate());
            signature.update(purchaseData.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private KeyPair keyPair() {
        if (mKeyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                mKeyPair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mKeyPair;
    }
}
