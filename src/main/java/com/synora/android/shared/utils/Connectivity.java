/*
 * Reports whether the device has a connected Wi-Fi or mobile network, and holds a shared
 * NetworkType value with a numeric code for each network kind.
 */
package com.synora.android.shared.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

  public enum NetworkType {
    /**
     * Codes run from 0 for Wifi to 4 for UNKNOWN in declaration order.
     */
    Wifi(0), NW_2G(1), NW_3G(2), NW_4G(3), UNKNOWN(4);

    public int value;

    private NetworkType(int value) {
      this.value = value;
    }
  }

  public static NetworkType networkType = NetworkType.UNKNOWN;

  public static boolean haveNetworkConnection(Context context) {
    // A null context is treated as offline.
    if (context == null) {
      return false;
    }

    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    ConnectivityManager conMan =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
    // Every network is scanned and one connected network of either type is enough; other transport
    // types, such as Ethernet, never count.
    for (NetworkInfo ni : netInfo) {
      if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
        if (ni.isConnected()) {
          haveConnectedWifi = true;
        }
      }

      if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
        if (ni.isConnected()) {
          haveConnectedMobile = true;
        }
      }
    }

    return haveConnectedWifi || haveConnectedMobile;
  }

}
