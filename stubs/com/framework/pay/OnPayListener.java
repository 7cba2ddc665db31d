/*
 * Stand-in for the maker's billing library's listener (billing is not rebuilt here).
 */
package com.framework.pay;

import java.util.ArrayList;

public interface OnPayListener {
    void onPaySuccess(int payId, String result);

    void onPayFailed(int payId, String result);

    void onPayCancel();

    void onSeverConfigDataFailed(String msg, String requestStr);

    void onSeverConfigDataSuccess(String configData);

    void onRequestProducts(ArrayList localProducts);

    void onOrderUploaded();

    void onOrderUploadedFailed();

    void onQueryOwnedProducts(ArrayList<String> ownedList);
}
