package com.synora.android.models.prescriptions.blacklistWhitelist;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.FriendshipVo;
import com.synora.android.models.prescriptions.UserVo;

import java.io.Serializable;
import java.util.List;

/*
    the accounts on a blacklist or whitelist prescription
*/


public class PrescriptionBlacklistWhitelist extends PrescriptionBase implements Serializable {

    private List<Record> records;

    public PrescriptionBlacklistWhitelist() {
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * A Twitter account comes as user and friendship; an Instagram account comes as its own id,
     * username, full name, picture and verified flag.
     */
    public static class Record implements Serializable {
        private UserVo user;
        private FriendshipVo friendship;
        private String id;
        private String username;
        private String fullName;
        private String profilePicture;
        private boolean isVerified;

        public Record() {
        }

        public UserVo getUser() {
            return user;
        }

        public FriendshipVo getFriendship() {
            return friendship;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getFullName() {
            return fullName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public boolean getIsVerified() {
            return isVerified;
        }
    }
}
