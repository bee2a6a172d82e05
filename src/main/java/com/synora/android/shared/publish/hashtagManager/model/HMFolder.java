/*
 * Holds one of four folder colors together with a selected flag that callers can toggle in place
 * through setFolderSelected. Each Color constant carries a fixed key string, and
 * HashtagManagerObject maps a group's color text to a constant by comparing it with these keys,
 * ignoring case.
 */
package com.synora.android.shared.publish.hashtagManager.model;

public class HMFolder {

    public enum Color {
        BLUE("cr_hashtag_blue_folder"),
        PINK("cr_hashtag_pink_folder"),
        YELLOW("cr_hashtag_yello_folder"),
        GREEN("cr_hashtag_green_folder");
        public String name;

        Color(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public Color folderColor;
    public boolean isFolderSelected;

    public HMFolder(Color folderColor, boolean isFolderSelected) {
        this.folderColor = folderColor;
        this.isFolderSelected = isFolderSelected;
    }

    public Color getFolderColor() {
        return folderColor;
    }

    public boolean isFolderSelected() {
        return isFolderSelected;
    }

    public void setFolderSelected(boolean folderSelected) {
        isFolderSelected = folderSelected;
    }
}
