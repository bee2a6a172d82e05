/*
 * One page of accounts for a third party; a non-empty nextPageUrl tells the adapter that another
 * page can be fetched from exactly that URL.
 */
package com.synora.android.v2.multiAuth.models;

import java.util.List;

public class MultiAuthResponseObject {

    public String thirdparty;
    public List<AccountsObject> accounts;
    public String nextPageUrl;


    public List<AccountsObject> getAccountsObjects() {
        return accounts;
    }

    public String getThirdparty() {
        return thirdparty;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }
}
