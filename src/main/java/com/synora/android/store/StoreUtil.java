/*
 * Returns one cached Store, creating a GooglePlayStore on the first call.
 */
package com.synora.android.store;

public class StoreUtil {
    private static Store store;

    public static Store getStore(){
        if(store == null) {
            store = new GooglePlayStore();
        }

        return store;
    }
}
