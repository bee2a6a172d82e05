/*
 * Report card message that Gson fills from two payload shapes: the older item list under "data"
 * and the newer one under "reportData". hasNewReportItems tells callers which list to read. Each
 * item likewise offers an optional Auth block, with hasNewAuth as its presence check. Items pair
 * display metrics with an action.
 */
package com.synora.android.firebot.model.message;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.User;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class ReportCardMessage extends ChatMessage {

    /**
     * Filled from the JSON key "reportTitle2", not "reportTitle".
     */
    @SerializedName("reportTitle2")
    public String reportTitle;
    public String screen;
    @SerializedName("data")
    public List<ReportItem> oldReportItems;
    @SerializedName("reportData")
    public List<ReportItem> reportItems;
    public long reportTimestamp;

    public ReportCardMessage() {

    }

    /**
     * Shallow copy; both item lists are shared with the source.
     */
    public ReportCardMessage(ReportCardMessage message) {
        super(message);
        this.screen = message.screen;
        this.reportTitle = message.reportTitle;
        this.reportTimestamp = message.reportTimestamp;
        this.oldReportItems = message.oldReportItems;
        this.reportItems = message.reportItems;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    @Deprecated
    public List<ReportItem> getOldReportItems() {
        return oldReportItems;
    }

    public List<ReportItem> getReportItems() {
        return reportItems;
    }

    public boolean hasNewReportItems() {
        // Checks presence, not size: an empty "reportData" array still counts as new, so callers
        // then read an empty list instead of oldReportItems.
        return reportItems != null;
    }

    public long getReportTimestamp() {
        return reportTimestamp;
    }

    public static class ReportItem {
        public List<Metrics> metrics;
        public BaseAction action;
        /**
         * The account the item reports on; newer payloads carry it under "auth".
         */
        public Auth auth;

        public BaseAction getAction() {
            return action;
        }

        public List<Metrics> getMetrics() {
            return metrics;
        }

        public boolean hasNewAuth() {
            return auth != null;
        }

        public Auth getAuth() {
            return auth;
        }

        @Deprecated
        public User getUser() {
            return null;
        }

        /**
         * Account fields of one report item; thirdPartySite is a Platform value.
         */
        public static class Auth {
            public String authUid;
            public String authName;
            public String screenName;
            public Platform thirdPartySite;

            public String getAuthUid() {
                return authUid;
            }

            public String getAuthName() {
                return authName;
            }

            public String getScreenName() {
                return screenName;
            }

            public Platform getThirdPartySite() {
                return thirdPartySite;
            }
        }

        public static class Metrics {
            /**
             * Both are display strings, so a count arrives already formatted rather than as a
             * number.
             */
            public String displayCount;
            public String displayName;

            public String getDisplayName() {
                return displayName;
            }

            public String getDisplayCount() {
                return displayCount;
            }
        }
    }
}
