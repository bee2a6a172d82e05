/*
 * Holds width, offset, background and font colours and an optional gradient. One factory builds a
 * new instance and another copies an instance while filling unset values.
 */
package com.synora.android.shared.model;

import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

public class Style implements Serializable {

    public int getWidth() {
        return width;
    }

    public int getOffset() {
        return offset;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public BackgroundGradient getBackgroundGradient() {
        return backgroundGradient;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int width;
    public int offset;
    public String backgroundColor;
    public String fontColor;
    public BackgroundGradient backgroundGradient;

    /**
     * offset stays 0 and backgroundGradient stays null.
     */
    public static Style newInstance(int width, String backgroundColor, String fontColor) {
        Style model = new Style();
        model.width = width;
        model.backgroundColor = backgroundColor;
        model.fontColor = fontColor;
        return model;
    }

    /**
     * Fills gaps in source with the given defaults: a width of 0 and colours that
     * StringUtil.isEmpty reports empty are replaced. A source with width 0, background "#123" and
     * font "", given defaults 80, "#fff" and "#000", yields 80, "#123" and "#000".
     */
    public static Style copyWithDefaults(Style source, int width, String backgroundColor, String fontColor) {
        if (source == null) {
            throw new IllegalArgumentException("Cannot copy from a null style object");
        }

        Style copy = new Style();
        copy.offset = source.offset;
        copy.width = source.width == 0 ? width : source.width;
        copy.backgroundColor = !StringUtil.isEmpty(source.getBackgroundColor()) ? source.getBackgroundColor() : backgroundColor;
        copy.fontColor = !StringUtil.isEmpty(source.getFontColor()) ? source.getFontColor() : fontColor;
        // offset and the gradient are taken as they are; the gradient is the same object as the
        // source's, not a copy.
        copy.backgroundGradient = source.backgroundGradient == null ? null :source.backgroundGradient;

        return copy;
    }
}
