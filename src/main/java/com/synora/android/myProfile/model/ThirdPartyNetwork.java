package com.synora.android.myProfile.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyNetwork implements Serializable {
    /**
     * Stays an empty list when the JSON omits "accounts". An explicit null in the JSON still sets
     * it to null.
     */
    public List<Account> accounts = new ArrayList<>();
    public Photo bannerImage;

    @SerializedName("footerAction")
    public BaseAction footerAction;

    public Photo getBannerImage() {
        return bannerImage;
    }

    public BaseAction getFooterAction() {
        return footerAction;
    }

    public Detail detail;

    public List<Account> getAccounts() {
        return accounts;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * The network itself; thirdPartySite is its wire name, for example "twitter".
     */
    public static class Detail implements Serializable {
        public String thirdPartySite;

        public String getThirdPartySite() {
            return thirdPartySite;
        }
    }

    /**
     * One connected account of the network.
     */
    public static class Account implements Serializable {
        public String authUid;

        public String getAuthUid() {
            return authUid;
        }

        // connection state of an account, as the profile adapter shows it
        public enum State {
            CONNECTED, DISCONNECTED, DELETING
        }
    }
}
