/*
 * Base of the polymorphic profile blocks and of the skill-set model they share.
 * getRuntimeTypeAdapterFactory builds a Gson adapter factory that reads each JSON block's "type"
 * key and picks AccountBlock, GenericBlock or ActionBlock; it takes effect only once registered on
 * a Gson builder. After parsing, code branches on getType, which AccountBlock and ActionBlock
 * override. SkillSet, Skill, Bullet and Title describe the skill rows that account and generic
 * blocks both carry.
 */
package com.synora.android.myProfile.model;

import java.util.List;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.shared.model.Style;
import com.synora.android.shared.model.Icon;

import com.synora.android.shared.utils.RuntimeTypeAdapterFactory;

import java.io.Serializable;

public class Block implements Serializable {
    /**
     * Returns a new factory on every call. The labels given to registerSubtype must match the JSON
     * values exactly, so a block sent with "type":"ACTION" becomes an ActionBlock.
     */
    public static RuntimeTypeAdapterFactory getRuntimeTypeAdapterFactory() {

        RuntimeTypeAdapterFactory<Block> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(Block.class, "type");

        runtimeTypeAdapterFactory.registerSubtype(AccountBlock.class, "ACCOUNT");
        // GenericBlock does not override getType; it inherits GENERIC from this base class.
        runtimeTypeAdapterFactory.registerSubtype(GenericBlock.class, "GENERIC");
        runtimeTypeAdapterFactory.registerSubtype(ActionBlock.class, "ACTION");

        return runtimeTypeAdapterFactory;
    }

    // the block type and skill set the profile adapters read
    public enum Type {
        ACCOUNT, GENERIC, ACTION
    }

    /**
     * The "type" key picks the subclass and is not kept by the factory; each subclass answers its
     * own type, a plain block counts as generic.
     */
    public Type getType() {
        return Type.GENERIC;
    }

    /**
     * A titled list of skill rows shown under a block.
     */
    public static class SkillSet implements Serializable {
        public String title;
        /**
         * May be null when the JSON omits it; getSkills returns the field as it is, with no
         * empty-list default.
         */
        public List<Skill> skills;

        public String getTitle() {
            return title;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        /**
         * One skill row, made of an optional bullet icon, text, note, styled title and action.
         * Fields missing from the parsed JSON stay null.
         */
        public static class Skill implements Serializable {
            public Bullet bullet;
            public String text;
            public String note;
            public Title title;
            public BaseAction action;

            public Bullet getBullet() {
                return bullet;
            }

            public String getText() {
                return text;
            }

            public String getNote() {
                return note;
            }

            public Title getTitle() {
                return title;
            }

            public BaseAction getAction() {
                return action;
            }

            public static class Bullet implements Serializable {
                public Icon icon;

                public Icon getIcon() {
                    return icon;
                }
            }

            public static class Title implements Serializable {
                public String label;
                public Style style;

                public String getLabel() {
                    return label;
                }

                public Style getStyle() {
                    return style;
                }
            }
        }
    }
}
