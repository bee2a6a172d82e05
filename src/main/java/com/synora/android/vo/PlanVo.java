package com.synora.android.vo;

import java.util.List;

/**
 * One upgrade plan of the older upgrade screen: its title, the Play product to buy, the price shown
 * (the store's price once known), whether it is the user's current plan or may be bought, and its
 * feature lines.
 */
public class PlanVo {

    private String title;
    private String cost;
    private boolean allowed;
    private boolean current;
    private List<String> featureList;
    private String googlePlayProdId;

    public String getTitle() {
        return title;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isCurrent() {
        return current;
    }

    public List<String> getFeatureList() {
        return featureList;
    }

    public String getGooglePlayProdId() {
        return googlePlayProdId;
    }
}
