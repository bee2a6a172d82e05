/*
 * Block subtype for a connected account. Its data field holds the account's auth uid, display
 * name, profile image, connection state and skill set. getType answers ACCOUNT, the same label
 * this class is registered under in Block's adapter factory, so callers can branch on the enum
 * rather than on instanceof.
 */
package com.synora.android.myProfile.model;

import java.io.Serializable;
import com.synora.android.shared.model.media.Photo;

public class AccountBlock extends Block {
    /**
     * Filled when a JSON block whose "type" is ACCOUNT is parsed; it stays null if that block has
     * no data object.
     */
    public AccountBlockData data;

    @Override
    public Type getType() {
        return Type.ACCOUNT;
    }

    public AccountBlockData getAccountData() {
        return data;
    }

    /**
     * One connected account: who it is, its connection state and its skills.
     */
    public static class AccountBlockData implements Serializable {
        public String authUid;
        public String displayName;
        public Photo profileImage;
        public ThirdPartyNetwork.Account.State state;
        public SkillSet skillSet;

        public String getAuthUid() {
            return authUid;
        }

        public String getDisplayName() {
            return displayName;
        }

        public Photo getProfileImage() {
            return profileImage;
        }

        public ThirdPartyNetwork.Account.State getState() {
            return state;
        }

        public SkillSet getSkillSet() {
            return skillSet;
        }
    }
}
