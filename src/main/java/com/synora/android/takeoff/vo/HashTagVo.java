package com.synora.android.takeoff.vo;

/**
 * One hashtag category: its id, name, the hashtags it holds (one string) and the id of its parent
 * category.
 */
public class HashTagVo {
    private int id;
    private String name;
    private String hashTags;
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
