/*
 * Wraps a prescription's list of mention records; each Record ties an id to a TwFeed item and its
 * TwFeedAuthor, plus two task tag strings built lazily from that id.
 */
package com.synora.android.models.prescriptions.mentions;

import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.ArrayList;

/*
    The Prescription Object
 */
public class PrescriptionMentionsVo extends PrescriptionBase implements Serializable {

    private ArrayList<Record> records;

    public ArrayList<Record> getRecords() {
        return records;
    }

    /*
        The Record Object
     */
    public static class Record implements Serializable {

        private String id;
        private TwFeed twFeed;
        private TwFeedAuthor twFeedAuthor;

        private String mentionsFavTaskTAG;
        private String mentionsRetweetTaskTAG;

        /**
         * On first read with no tag set, builds one from the id, e.g. id "42" gives
         * "MentionsFav-42", and a null id gives "MentionsFav-null". Later reads return the stored
         * tag.
         */
        public String getMentionsFavTaskTAG(){
            if(mentionsFavTaskTAG == null)setMentionsFavTaskTAG("MentionsFav-"+id);
            return mentionsFavTaskTAG;
        }

        /**
         * Overrides the built tag; passing null makes the next read rebuild it from the id.
         */
        public void setMentionsFavTaskTAG(String mentionsFavTaskTAG){
            this.mentionsFavTaskTAG = mentionsFavTaskTAG;
        }

        public String getMentionsRetweetTaskTAG(){
            if(mentionsRetweetTaskTAG == null)setMentionsRetweetTaskTAG("MentionsRetweet-"+id);
            return mentionsRetweetTaskTAG;
        }

        public void setMentionsRetweetTaskTAG(String mentionsRetweetTaskTAG){
            this.mentionsRetweetTaskTAG = mentionsRetweetTaskTAG;
        }

        public String getId() {
            return id;
        }

        public TwFeedAuthor getTwFeedAuthor() {
            return twFeedAuthor;
        }

        public TwFeed getTwFeed() {
            return twFeed;
        }

    }
}
