/*
 * Describes a group of scheduling choices for a post: a title and a list of options. Each option
 * has a type, labels, an optional manual date or timestamp, a nested group of further options and
 * repeat settings. Because an Option can hold another PostTimeOption, the choices form a tree.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PostTimeOption implements Serializable {

    @Expose
    private String title;

    @Expose
    private List<Option> options;


    public String getTitle() {
        return title;
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option implements Serializable {

        /**
         * When reading, Gson accepts either the constant name or the short alternate word, so both
         * "BEST_TIME" and "auto" become BEST_TIME; when writing, it uses the name. RECURRING, NONE
         * and UNKNOWN have no annotation and match by constant name only. RECURRING shares the
         * value "auto" with BEST_TIME, so getValue cannot tell them apart.
         */
        public enum Type {
            @SerializedName(value = "BEST_TIME", alternate = "auto")
            BEST_TIME("auto"),
            @SerializedName(value = "MANUAL_TIME", alternate = "manual")
            MANUAL_TIME("manual"),
            @SerializedName(value = "POST_NOW", alternate = "now")
            POST_NOW("now"),
            @SerializedName(value = "APPROVE", alternate = "approve")
            APPROVE("approve"),
            @SerializedName(value = "UPDATE", alternate = "update")
            UPDATE("update"),
            @SerializedName(value = "REJECT", alternate = "reject")
            REJECT("reject"),
            RECURRING("auto"),
            NONE(""),
            UNKNOWN("");

            private String value;

            Type(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

        }

        @Expose
        private Type type;

        @Expose
        private String title;

        @Expose
        private String subtitle;

        @Expose
        private String  selectedTitle;

        @Expose
        private Date manualDate;

        @Expose
        private long timestamp;

        @Expose
        private PostTimeOption timeOptions;

        @Expose
        private FrequencyParams frequencyParams;

        @Expose
        private boolean isSelected;

        /**
         * A missing type, or a string Gson cannot match to any constant, leaves the field null,
         * and that is reported as UNKNOWN.
         */
        public Type getType() {
            return (type == null)? Type.UNKNOWN : type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getSelectedTitle() {
            return selectedTitle;
        }

        public FrequencyParams getFrequencyParams() {
            return frequencyParams;
        }

        public PostTimeOption getTimeOptions() {
            return timeOptions;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * On first call, derives the date from timestamp, read as milliseconds since the epoch,
         * and caches it in manualDate. A timestamp of 0 or less leaves the date null.
         */
        public Date getManualDate() {
            if (manualDate == null && timestamp > 0) {
                manualDate = new Date(timestamp);
            }
            return manualDate;
        }

        public void setManualDate(Date manualDate) {
            this.manualDate = manualDate;
        }

        public static class FrequencyParams implements Serializable {

            @Expose
            private int recurrence;

            @Expose
            private int timespan;

            public int getRecurrence() {
                return recurrence;
            }

            public int getTimespan() {
                return timespan;
            }
        }
    }
}
