/*
 * Block subtype for a titled card with an optional subtitle and skill set. It keeps the base
 * getType, so it reports GENERIC, which matches its registered label.
 */
package com.synora.android.myProfile.model;

import java.io.Serializable;

public class GenericBlock extends Block {
    /**
     * Null when the parsed block has no data object; getData does not substitute a default.
     */
    public BlockData data;

    public BlockData getData() {
        return data;
    }

    /**
     * Title, subtitle and skills of a generic block.
     */
    public static class BlockData implements Serializable {
        public String title;
        public String subTitle;
        public SkillSet skillSet;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public SkillSet getSkillSet() {
            return skillSet;
        }
    }
}
