/*
 * Carries three string-keyed maps of Mixpanel properties, named traits, immutable traits and super
 * traits, and lets Android pass them between components as a Parcelable. The maps are written and
 * read in one fixed order, traits, immutable traits, then super traits; changing the order on one
 * side only would put values into the wrong map.
 */
package com.synora.android.shared.vo.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MixpanelProperties implements Parcelable {

    private Map<String, Object> superTraits;
    private Map<String, Object> traits;
    private Map<String, Object> immutableTraits;

    public Map<String, Object> getSuperTraits() {
        return superTraits;
    }

    public Map<String, Object> getTraits() {
        return traits;
    }

    public Map<String, Object> getImmutableTraits() {
        return immutableTraits;
    }

    public MixpanelProperties() {
        superTraits = new HashMap<String, Object>();
        this.traits = new HashMap<String, Object>();
        this.immutableTraits = new HashMap<String, Object>();
    }

    private MixpanelProperties(Parcel in) {
        // readMap fills existing maps, so they must be created first
        this();
        in.readMap(this.traits, Object.class.getClassLoader());
        in.readMap(this.immutableTraits, Object.class.getClassLoader());
        in.readMap(this.superTraits, Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.traits);
        dest.writeMap(this.immutableTraits);
        dest.writeMap(this.superTraits);
    }

    /**
     * Android calls this to rebuild an instance from a parcel or to make an array of them.
     */
    public static final Parcelable.Creator<MixpanelProperties> CREATOR = new Parcelable.Creator<MixpanelProperties>() {
        @Override
        public MixpanelProperties createFromParcel(Parcel in) {
            return new MixpanelProperties(in);
        }

        @Override
        public MixpanelProperties[] newArray(int size) {
            return new MixpanelProperties[size];
        }
    };
}
