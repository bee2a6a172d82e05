// Stand-in for com.android.vending.billing.IInAppBillingService, the AIDL interface of Google Play's
// in-app billing service (API version 3) that the legacy IabHelper talks to. Google Play can't be
// had here, so there is no binder: IabHelper gets its service from InAppBillingServiceStandIn.
// Only the calls IabHelper makes are declared.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
}
