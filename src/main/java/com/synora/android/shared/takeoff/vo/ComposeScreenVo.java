/*
 * Holds the state of a compose screen and moves it between Android components as a Parcelable:
 * caption, selected account uids, hashtags, compose and post type, source, the item being edited
 * and the manual schedule. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because a Parcel carries no field names. CREATOR rebuilds instances through that
 * constructor.
 */
package com.synora.android.shared.takeoff.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class ComposeScreenVo implements Parcelable {
    public String caption;
    public String[] arrayAuthUids;
    public String url;
    public enum COMPOSE_TYPE {
        NEW,
        EDIT,
        RESCHEDULE
    }

    public enum POST_TYPE {
        AUTO,
        MANUAL,
        NOW

    }

    public enum SOURCE {
        MENTIONS,
        CONTENT_RECOMMENDATION,
        PUBLISH
    }

    public ArrayList<String> hashtags = new ArrayList<>();
    public ArrayList<String> userHashTags = new ArrayList<>();
    public COMPOSE_TYPE composeType;
    public POST_TYPE postType;
    public SOURCE source;
    public String UUID;
    public Uri outputUri;
    public TakeOffTimeLineItemVo editItemVo;
    public int totalHashCount;
    public boolean fromHashTag;
    public boolean imageAdded;
    public boolean manual;
    public Date manualTime;

    public String foreignId;
    public String inReplyToStatusId;
    public ArrayList<String> networks = new ArrayList<>();
    public ArrayList<SocialNetworkLimitVo> socialLimits = new ArrayList<>();

    public ComposeScreenVo() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; moving or adding a field on
     * only one side shifts every later read.
     */
    public ComposeScreenVo(Parcel in) {
        hashtags = in.createStringArrayList();
        userHashTags = in.createStringArrayList();
        totalHashCount = in.readInt();
        caption = in.readString();
        url = in.readString();
        arrayAuthUids = in.createStringArray();
        // valueOf throws on a null name, which writeToParcel avoids by writing a default for each
        // unset enum.
        composeType = COMPOSE_TYPE.valueOf(in.readString());
        postType = POST_TYPE.valueOf(in.readString());
        source = SOURCE.valueOf(in.readString());
        UUID = in.readString();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        editItemVo = (TakeOffTimeLineItemVo) in.readSerializable();
        fromHashTag = in.readInt() != 0;
        manual = in.readInt() != 0;
        // -1 stands for no time, so a Date at -1 ms, one millisecond before the epoch, would come
        // back as null.
        long time = in.readLong();
        manualTime = time != -1 ? new Date(time) : null;
        imageAdded = in.readInt() != 0;
        inReplyToStatusId = in.readString();
        foreignId = in.readString();
        networks = in.createStringArrayList();
        // Appends into the list already created by the field initializer, which runs before this
        // constructor body.
        in.readTypedList(socialLimits, SocialNetworkLimitVo.CREATOR);
    }

    public static final Creator<ComposeScreenVo> CREATOR = new Creator<ComposeScreenVo>() {
        @Override
        public ComposeScreenVo createFromParcel(Parcel in) {
            return new ComposeScreenVo(in);
        }

        @Override
        public ComposeScreenVo[] newArray(int size) {
            return new ComposeScreenVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(hashtags);
        dest.writeStringList(userHashTags);
        dest.writeInt(totalHashCount);
        dest.writeString(caption);
        dest.writeString(url);
        dest.writeStringArray(arrayAuthUids);
        // Null enums are written as NEW, AUTO and PUBLISH, so a round trip turns an unset field
        // into that default.
        dest.writeString((composeType == null ? COMPOSE_TYPE.NEW : composeType).name());
        dest.writeString((postType == null ? POST_TYPE.AUTO : postType).name());
        dest.writeString((source == null ? SOURCE.PUBLISH : source).name());
        dest.writeString(UUID);
        dest.writeParcelable(outputUri, flags);
        // editItemVo travels through Java serialization, so TakeOffTimeLineItemVo and everything
        // it holds must stay Serializable.
        dest.writeSerializable(editItemVo);
        // Booleans are written as 1 or 0 and read back by testing for non-zero.
        dest.writeInt(fromHashTag ? 1 : 0);
        dest.writeInt(manual ? 1 : 0);
        dest.writeLong(manualTime != null ? manualTime.getTime() : -1);
        dest.writeInt(imageAdded ? 1 : 0);
        dest.writeString(inReplyToStatusId);
        dest.writeString(foreignId);
        dest.writeStringList(networks);
        dest.writeTypedList(socialLimits);
    }
}
