/*
 * Describes a document attached to a post: its address, title, type, byte size, thumbnail and
 * local metadata, plus a readable size label. A nested Gson deserializer builds it from JSON by
 * hand, reading each known key only when present and converting the type string through
 * PostDocumentMeta.Type.fromString. Instances can be shallow-cloned.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.takeoff.vo.VideoVo;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PostDocument implements Serializable, Cloneable {


    @SerializedName("docUrl")
    @Expose
    public String docUrl;

    @SerializedName("docTitle")
    @Expose
    public String docTitle;

    @SerializedName("docType")
    @Expose
    public PostDocumentMeta.Type docType;

    @SerializedName("size")
    @Expose
    public long size;

    @SerializedName("thumbnailImage")
    @Expose
    public VideoVo.ThumbnailImage thumbnailImage;

    @Expose
    public String guid;

    public int pages;

    public String _id;

    public PostDocumentMeta documentMeta;

    public PostDocument() {
    }

    public PostDocument(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public PostDocumentMeta.Type getDocType() {
        return docType;
    }

    public void setDocType(PostDocumentMeta.Type docType) {
        this.docType = docType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public VideoVo.ThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(VideoVo.ThumbnailImage thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public PostDocumentMeta getDocumentMeta() {
        return documentMeta;
    }

    public void setDocumentMeta(PostDocumentMeta documentMeta) {
        this.documentMeta = documentMeta;
    }

    /**
     * Object.clone makes a shallow copy, so the thumbnail and documentMeta objects are shared
     * between the copy and the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Uses decimal units (1000, not 1024) and switches to MB at 100 KB. For example, 2500 bytes
     * gives "2.50 KB", while 1500000 bytes is 1500 KB and so becomes "1.50 MB". String.format
     * follows the default locale, so the decimal separator can vary.
     */
    public String getSizeToDisplay() {
        String displaySize = "";
        double tempSizeInKB = size/1000.0;
        if(tempSizeInKB < 100){
            displaySize = String.format("%.2f", tempSizeInKB) + " KB";

        }else{
            double tempSizeInMB = tempSizeInKB/1000;
            displaySize = String.format("%.2f", tempSizeInMB) + " MB";
        }
        return displaySize;
    }



    /**
     * Builds a PostDocument key by key rather than by reflection, so only guid, docTitle, docUrl,
     * size, docType and thumbnailImage are taken from the JSON.
     */
    public static class PostDocumentDeserializer implements JsonDeserializer<PostDocument> {

        @Override
        public PostDocument deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


            // getAsJsonObject throws if the element is not a JSON object.
            JsonObject jObj = json.getAsJsonObject();
            // A missing key leaves its default: size 0, and null for the strings and the type.
            long size =0;
            String guid =null;
            String docTitle =null;
            String docUrl=null;
            PostDocumentMeta.Type docType=null;
            if(jObj.get("guid") != null){
                guid = jObj.get("guid").getAsString();
            }
            if(jObj.get("docTitle") != null){
                docTitle =jObj.get("docTitle").getAsString();
            }
            if(jObj.get("docUrl") != null){
                docUrl=jObj.get("docUrl").getAsString();
            }
            if(jObj.get("size") != null){
                size= jObj.get("size").getAsLong();
            }
            Gson gson = new Gson();
            if(jObj.get("docType") != null){
                // fromString matches case-insensitively and throws IllegalArgumentException for
                // text outside the enum, such as "xls". That exception ends the whole
                // deserialization.
                docType= PostDocumentMeta.Type.fromString(jObj.get("docType").getAsString());
            }
            // When the thumbnailImage key is absent, getAsJsonObject yields null and Gson.fromJson
            // returns null for it, so the thumbnail stays null.
            VideoVo.ThumbnailImage thumbnailImage = gson.fromJson(jObj.getAsJsonObject("thumbnailImage"), VideoVo.ThumbnailImage.class);
            try {
                PostDocument document = new PostDocument();

                if(guid != null) {
                    document.guid =guid;
                }

                if(docTitle != null){
                    document.docTitle = docTitle;
                }
                if(docUrl!=null){
                    document.docUrl=docUrl;
                }
                if(docType!=null){
                    document.docType= docType;
                }

                // Assigned without checks because their fallback values (0 and null) equal the
                // field defaults anyway.
                document.size = size;
                document.thumbnailImage = thumbnailImage;

                return document;

            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }
}
