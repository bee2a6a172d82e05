/*
 * Represents a page of image posts on top of BaseContent's paging and cache-age fields. Each
 * Record holds a caption, image, author, publish data and additional actions. It also holds two
 * local boolean flags, whose state is changed through setters. hasIgnoreOptions reports whether
 * any ignore options exist, checking for null before it reads them.
 */
package com.synora.android.v2.NavBarHome.myContent.model;

import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;

import java.util.HashMap;
import java.util.List;

public class ImagesFeed extends BaseContent {
    public List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    @Override
    public int getRecordsCount() {
        // Unlike ArticlesFeed, records has no initializer here. This call therefore throws
        // NullPointerException until records is assigned.
        return records.size();
    }


    public static class Record extends BaseRecord {
        public String id;
        public String caption;
        public TakeOffTimeLineImagesVo image;
        public InFeedAuthor author;
        public boolean isArticleShared;
        public PublishData publishData;
        public AdditionalActions additionalActions;
        /**
         * Both flags start false. isCaptionExpanded changes through setCaptionExpanded, and
         * actionProgress has no accessor and is read only as a public field.
         */
        public boolean actionProgress = false;
        public boolean isCaptionExpanded = false;

        public List<String> authUids;
        public List<HashMap<String, Object>> sourceMeta;
        public List<String> originIds;

        public boolean isCaptionExpanded(){
            return isCaptionExpanded;
        }

        public void setCaptionExpanded(boolean isCaptionExpanded){
            this.isCaptionExpanded = isCaptionExpanded;
        }

        public PublishData getPublishData() {
            return publishData;
        }

        public String getId() {
            return id;
        }

        public String getCaption() {
            return caption;
        }

        public TakeOffTimeLineImagesVo getImage() {
            return image;
        }

        public InFeedAuthor getInFeedAuthor() {
            return author;
        }

        /**
         * Boxes the primitive field, so the result is never null.
         */
        public Boolean isArticleShared() {
            return isArticleShared;
        }

        public void setArticleShared(boolean isArticleShared) {
            this.isArticleShared = isArticleShared;
        }

        public List<String> getAuthUids() {
            return authUids;
        }

        public List<HashMap<String, Object>> getSourceMeta() {
            return sourceMeta;
        }

        public AdditionalActions getAdditionalActions() {
            return additionalActions;
        }

        public List<String> getOriginIds() {
            return originIds;
        }

        /**
         * Returns true only when additionalActions and its options list are both non-null and the
         * list is not empty. The short-circuit order keeps a null from being dereferenced.
         */
        public boolean hasIgnoreOptions() {
            return additionalActions != null && additionalActions.getOptions() != null && !additionalActions.getOptions().isEmpty();
        }
    }
}
