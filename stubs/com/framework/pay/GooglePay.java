/*
 * Stand-in for the maker's billing library (billing and its pay server are not rebuilt here). It
 * answers unpaid: a purchase fails and nothing is owned. Every answer goes to the listener on the
 * main thread after the call returns. The server config names the pay server that would be
 * asked; product prices are made from their USD price.
 */
package com.framework.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.framework.pay.internal.Product;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class GooglePay {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnPayListener listener;
    private static String server = "global";
    /**
     * No store account pays here; nothing in this library sets it.
     */
    private static boolean paid = false;
    private static int lastPayId = 0;
    /**
     * Order id to shop item id, for purchases not yet consumed.
     */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    public static void initPaySDK(Activity activity) {
    }

    public static void setPayListener(OnPayListener payListener) {
        listener = payListener;
    }

    public static void useCnServer() {
        server = "cn";
    }

    public static void requestServerData() {
        String config = "{\"server\":\"" + server + "\"}";
        answer(l -> l.onSeverConfigDataSuccess(config));
    }

    public static void requestGoogleProducts(List<Product> products, String groupIndex) {
        ArrayList<JSONObject> localProducts = new ArrayList<>();
        try {
            for (Product product : products) {
                localProducts.add(new JSONObject().put("shopItemId", product.shopItemId)
                        .put("productId", product.productId)
                        .put("price", String.format(Locale.US, "US$%.2f", product.price)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        answer(l -> l.onRequestProducts(localProducts));
    }

    public static synchronized void payForProductWithId(Activity activity, String shopItemId, String outTradeNo) {
        int payId = ++lastPayId;
        String orderId = "order-" + payId;
        String result = "{\"shopItemId\":" + JSONObject.quote(shopItemId) + ",\"outTradeNo\":"
                + JSONObject.quote(outTradeNo) + (paid ? ",\"orderId\":\"" + orderId + "\"}" : "}");
        if (paid) {
            owned.put(orderId, shopItemId);
            answer(l -> l.onPaySuccess(payId, result));
        } else {
            answer(l -> l.onPayFailed(payId, result));
        }
    }

    public static synchronized void queryOwnedProducts() {
        ArrayList<String> ownedList = new ArrayList<>(owned.values());
        answer(l -> l.onQueryOwnedProducts(ownedList));
    }

    public static synchronized void consumePurchase(String orderId) {
        owned.remove(orderId);
    }

    public static boolean supportSubs() {
        return false;
    }

    private static void answer(Consumer<OnPayListener> event) {
        handler.post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
