/*
 * Holds three String-to-Object maps and carries them through a Parcel. writeToParcel writes
 * traits, immutableTraits and superTraits in that order, and the Parcel constructor reads them
 * back in the same order. CREATOR is the hook Android uses to rebuild instances.
 */
package com.synora.android.shared.vo.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CleverTapProperties implements Parcelable {

    public Map<String, Object> superTraits;
    public Map<String, Object> traits;
    public Map<String, Object> immutableTraits;

    public Map<String, Object> getSuperTraits() {
        return superTraits;
    }

    public Map<String, Object> getTraits() {
        return traits;
    }

    public Map<String, Object> getImmutableTraits() {
        return immutableTraits;
    }
    
    /**
     * Starts with empty maps, so the getters return non-null values until a public field is
     * reassigned.
     */
    public CleverTapProperties() {
        superTraits = new HashMap<>();
        traits = new HashMap<>();
        immutableTraits = new HashMap<>();
    }

    public CleverTapProperties(Parcel source) {
        superTraits = new HashMap<>();
        traits = new HashMap<>();
        immutableTraits = new HashMap<>();

        // The read order must match the write order in writeToParcel; otherwise one map's entries
        // end up in another map.
        source.readMap(traits, Object.class.getClassLoader());
        source.readMap(immutableTraits, Object.class.getClassLoader());
        source.readMap(superTraits, Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each map value must be a type that Parcel can write, or writeMap throws a
        // RuntimeException.
        dest.writeMap(traits);
        dest.writeMap(immutableTraits);
        dest.writeMap(superTraits);
    }

    public static final Parcelable.Creator<CleverTapProperties> CREATOR
            = new Parcelable.Creator<CleverTapProperties>() {
        public CleverTapProperties createFromParcel(Parcel in) {
            return new CleverTapProperties(in);
        }

        public CleverTapProperties[] newArray(int size) {
            return new CleverTapProperties[size];
        }
    };
}
