/*
 * Serializable value describing an image and the transformations to request for it, read only
 * through getters. Type maps its two modes to the delivery words upload and fetch. Transformations
 * groups options such as crop, gravity, effect, overlay, format and quality, and its two nested
 * enums carry their own string forms.
 */
package com.synora.android.shared.model.media;

import java.io.Serializable;

/**
 * An image served through Cloudinary: either one stored there (GET, by id) or a remote image that
 * Cloudinary fetches (FETCH, by its source URL), with the transformations to apply.
 */
public class CloudinaryMedia implements Serializable {

    private String id;
    private String sourceUrl;
    private Type type;
    private Transformations transformations;

    /**
     * getValue gives the delivery word, and GET maps to "upload" rather than "get", so use
     * getValue and not name().
     */
    public enum Type {
        GET("upload"),
        FETCH("fetch");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public String getId() {
        return id;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Type getType() {
        return type;
    }

    public Transformations getTransformations() {
        return transformations;
    }

    /**
     * Unset int fields read as 0 and unset String or enum fields read as null; a reader cannot
     * tell an unset angle, opacity or radius from an explicit 0.
     */
    public static class Transformations implements Serializable {

        /**
         * Only WebP is defined; getValue returns the lowercase "webp".
         */
        public enum Format {
            WEBP("webp");

            private final String value;

            Format(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * getValue returns "auto:good", with a colon, which cannot be derived from the constant
         * name.
         */
        public enum Quality {
            AUTO_GOOD("auto:good");

            private final String value;

            Quality(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        private int angle;
        private String crop;
        private String background;
        private String gravity;
        private String effect;
        private String overlay;
        private Format fetchFormat;
        private Quality quality;
        private int opacity;
        private int radius;
        private String flags;

        public int getAngle() {
            return angle;
        }

        public String getCrop() {
            return crop;
        }

        public String getBackground() {
            return background;
        }

        public String getGravity() {
            return gravity;
        }

        public String getEffect() {
            return effect;
        }

        public String getOverlay() {
            return overlay;
        }

        public Format getFetchFormat() {
            return fetchFormat;
        }

        public Quality getQuality() {
            return quality;
        }

        public int getOpacity() {
            return opacity;
        }

        public int getRadius() {
            return radius;
        }

        public String getFlags() {
            return flags;
        }
    }
}
