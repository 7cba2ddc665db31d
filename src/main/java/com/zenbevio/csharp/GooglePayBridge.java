/*
 * Static facade over GooglePay for the script layer. Calls go straight to GooglePay, and results
 * come back only through the listener installed by setPayLisenter. That listener relays each event
 * to LuaHelper.callSDKMethod under a fixed name. setPayLisenter must therefore run before
 * purchases or config and product requests, or their outcomes go unreported. Two events also cache
 * data in static fields, serverConfig and localMoneyStr, which getPayConfig and getMoneyLocalData
 * return later. Both fields are empty strings until the matching callback fires.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.framework.pay.internal.Product;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayBridge {

    /**
     * Filled by onSeverConfigDataSuccess; "" until then.
     */
    public static String serverConfig = "";
    /**
     * Filled by onRequestProducts with the product list's string form; "" until then.
     */
    public static String localMoneyStr = "";
    public static int payListenerFuncId = -1;
    public static String resultData = "";

    public static void initPaySdk(Activity activity){
        GooglePay.initPaySDK(activity);
    }

    public static String getPayConfig() {
        return serverConfig;
    }

    public static void requestConfigData(){
        GooglePay.requestServerData();
    }

    public static void useCnServer() {
        GooglePay.useCnServer();
    }

    public static void purchaseProductWithIndentifier(String shopItemId, boolean extend_data, String outTradeNo, String userId, float pass_price, float pass_discount){
        try {
            // GameActivity.app is the launching Activity, so GameActivity.onCreate must have run;
            // if starting the purchase throws, the script layer is told that the purchase failed.
            GooglePay.payForProductWithId(GameActivity.app, shopItemId, outTradeNo);
        } catch (Exception e) {
            LuaHelper.callSDKMethod("onPurchaseFail", e.toString());
        }
    }

    public static void searchAllProduct(){
        // The query runs on a new thread, so this returns at once and results arrive later through
        // onQueryOwnedProducts.
        new Thread(new Runnable() {
            public void run() {
                GooglePay.queryOwnedProducts();
            }
        }).start();
    }

    public static void setPayLisenter(){
        Log.i("SDKPay", "setPayLisenter");
        // Installing the listener again replaces the relay targets only as far as
        // GooglePay.setPayListener does; every event name below is fixed.
        GooglePay.setPayListener(new OnPayListener() {

            @Override
            public void onPaySuccess(int payId, final String result) {
                Log.i("SDKPay", "onPaySuccess result: " + result);

                LuaHelper.callSDKMethod("onPurchaseComplete", result);
            }

            @Override
            public void onPayFailed(int payId, String result) {
                LuaHelper.callSDKMethod("onPurchaseFail", result);
            }

            @Override
            public void onPayCancel() {
                LuaHelper.callSDKMethod("onPurchaseCancel", "");
            }

            @Override
            public void onSeverConfigDataFailed(String msg, String requestStr) {
                LuaHelper.callSDKMethod("onPurchaseConfigDataFailed", requestStr);
            }

            @Override
            public void onSeverConfigDataSuccess(String configData) {
                // The config is cached before notifying, so getPayConfig already returns the new
                // value when the script handles onPurchaseConfigDataSucess.
                serverConfig = configData;
                LuaHelper.callSDKMethod("onPurchaseConfigDataSucess", configData);
            }

            @Override
            public void onRequestProducts(ArrayList localProducts){
                // The string sent and cached is the list's toString output.
                String localProductStr = localProducts.toString();
                Log.i("SDKPay", "onRequestProducts result: " + localProductStr);
                localMoneyStr = localProductStr;
                LuaHelper.callSDKMethod("onRequestProductsComplete", localProductStr);
            }

            @Override
            public void onOrderUploaded() {
                LuaHelper.callSDKMethod("onOrderUploaded", "");
            }

            @Override
            public void onOrderUploadedFailed() {
                LuaHelper.callSDKMethod("onOrderUploadedFailed", "");
            }

            @Override
            public void onQueryOwnedProducts(ArrayList<String> ownedList){
                // With a null or empty list nothing is sent, so the script receives no
                // onSearchProduct call when no products are owned.
                if(ownedList == null || ownedList.isEmpty())
                    return;

                LuaHelper.callSDKMethod("onSearchProduct", ownedList.toString());
            }
        });
    }

    /**
     * Expects JSON such as
     * {"groupIndex":"g1","productList":[{"name":"n","shopItemId":"a","productId":"b","consumable":"1","price_usd":0.99}]};
     * each entry becomes Product(name, shopItemId, productId, consumable, price) in array order. A
     * missing key or wrong type throws JSONException, which is logged, and then nothing is
     * requested at all, not even a partial list.
     */
    public static void getShopMoneyLocal(String requestData){
        try {
            Log.i("SDKPay", "getShopMoneyLocal requestData: " + requestData);
            List<Product> productList = new LinkedList<Product>();
            JSONObject dataJson = new JSONObject(requestData);
            String groupIndex = dataJson.getString("groupIndex");
            if(groupIndex == null)
                groupIndex = "local";

            JSONArray productsJsonAry = dataJson.getJSONArray("productList");
            if (productsJsonAry != null) {
                for (int i = 0; i < productsJsonAry.length(); i++) {
                    JSONObject jb = productsJsonAry.getJSONObject(i);
                    String name = jb.getString("name");
                    String pId = jb.getString("shopItemId");
                    String sId = jb.getString("productId");
                    String consume = jb.getString("consumable");
                    double price = jb.getDouble("price_usd");

                    Product product = new Product(name, pId, sId, consume, price);
                    productList.add(product);
                }
            }

            // Results come back through the listener's onRequestProducts.
            GooglePay.requestGoogleProducts(productList, groupIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getMoneyLocalData(){
        return localMoneyStr;
    }

    public static void setPayProcessComplete(String orderId, boolean isSuccess){
        GooglePay.consumePurchase(orderId);
    }

    public static boolean supportSubs(){
        return GooglePay.supportSubs();
    }

    public static void destroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
