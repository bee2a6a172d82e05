/*
 * Wraps a prescription's list of records, each pairing a timestamp with a UserVo and a
 * FriendshipVo. Alongside that read-only data, a Record holds settable fields for a custom
 * timestamp title, a last-header timestamp and an isHeader flag. HeaderVo extends Record to add a
 * title, so a single List of Record can hold both plain records and headers.
 */
package com.synora.android.models.prescriptions.recentFollowUnfollow;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.FriendshipVo;
import com.synora.android.models.prescriptions.UserVo;

import java.io.Serializable;
import java.util.List;

/*
    this represents record objects  which on prescription
*/


public class PrescriptionRecentFollowUnfollow extends PrescriptionBase implements Serializable {

    private List<Record> records;

    public PrescriptionRecentFollowUnfollow() {
    }

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {
        private long timestamp;
        private UserVo user;
        private FriendshipVo friendship;
        private String customTimestampTitle;
        /**
         * Defaults to 0 until set.
         */
        private long customLastHeaderTimestamp;
        /**
         * Starts false and has a setter but no getter in this class.
         */
        private boolean isHeader = false;

        public Record() {
        }

        public long getTimestamp() {
            return timestamp;
        }

        public UserVo getUser() {
            return user;
        }

        public FriendshipVo getFriendship() {
            return friendship;
        }

        public String getCustomTimestampTitle() {
            return customTimestampTitle;
        }

        /**
         * The custom title and header timestamp are set independently of timestamp; setting one
         * never changes the other.
         */
        public void setCustomTimestampTitle(String customTimestampTitle) {
            this.customTimestampTitle = customTimestampTitle;
        }

        public long getCustomLastHeaderTimestamp() {
            return customLastHeaderTimestamp;
        }

        public void setCustomLastHeaderTimestamp(long customLastHeaderTimestamp) {
            this.customLastHeaderTimestamp = customLastHeaderTimestamp;
        }

        public void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }
    }
}
