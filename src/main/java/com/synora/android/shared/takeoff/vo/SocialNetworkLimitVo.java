/*
 * Parcels an instance with no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so CREATOR rebuilds each parcelled instance as a new empty one.
 */
package com.synora.android.shared.takeoff.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A social network's posting limit as the compose screen carries it in its parcel (socialLimits).
 */
public class SocialNetworkLimitVo implements Parcelable {

    public SocialNetworkLimitVo() {
    }

    protected SocialNetworkLimitVo(Parcel in) {
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so renaming or removing it
     * breaks reading from a parcel.
     */
    public static final Creator<SocialNetworkLimitVo> CREATOR = new Creator<SocialNetworkLimitVo>() {
        @Override
        public SocialNetworkLimitVo createFromParcel(Parcel in) {
            return new SocialNetworkLimitVo(in);
        }

        @Override
        public SocialNetworkLimitVo[] newArray(int size) {
            return new SocialNetworkLimitVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
