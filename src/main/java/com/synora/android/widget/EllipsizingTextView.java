/*
 * Shows a caption that collapses to a set number of lines ending in "... " plus a read-more label,
 * and that expands on tap. The full text is kept in fullText. Any text or line-limit change marks
 * the view stale, and the next onDraw rebuilds the shown text: it lays fullText out at the view's
 * width, cuts it so it fits the limit with the suffix, and styles it. Text set from outside gets a
 * bold first word and bold hashtags. Text set during the rebuild skips both that styling and the
 * fullText update.
 */
package com.synora.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Show more... at the end of collapsed caption
 *
 */
public class EllipsizingTextView extends TextView implements View.OnClickListener {

    /**
     * Appended after "... "; its length marks where the styled label begins in the shown text.
     */
    private String readMoreText;
    private String fullText;

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

    /**
     * Starts as true, so the first rebuild whose text fits reports false to the listeners.
     */
    private boolean isEllipsized = true;
    private boolean isStale;
    /**
     * True only while resetText writes the shown text, so onTextChanged and setText leave fullText
     * and the styling alone.
     */
    private boolean programmaticChange;
    /**
     * The collapsed line count to return to, with a default of 1. Only setMaxLines values from 2
     * to Integer.MAX_VALUE - 1 change it.
     */
    private int maxLines = 1;
    private int currentMaxLines = 1;
    /**
     * These mirror TextView's line spacing, so working layouts count lines the same way the view
     * draws them.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;
    private int foregroundColor = 0xFF31CDB6;

    public EllipsizingTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeAllEllipsizeListener() {
        ellipsizeListeners.clear();
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        this.currentMaxLines =  maxLines;
        // Example: setMaxLines(3) stores 3 in both fields. The expand call with Integer.MAX_VALUE
        // changes only currentMaxLines, so a later tap can restore 3. A value of 1 is applied but
        // not remembered.
        if (maxLines > 1 && maxLines < Integer.MAX_VALUE) {
            this.maxLines = maxLines;
        }

        this.isStale = true;
    }

    /**
     * Returns the remembered collapsed count, not the limit currently applied.
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public void setReadMoreText(String readMoreText){
        this.readMoreText = readMoreText;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            // Clears any platform ellipsizing through super, because the setEllipsize override
            // ignores all calls.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        String workingText;
        boolean ellipsized = false;

        if (currentMaxLines == -1) {
            workingText = fullText;
        } else {

            String suffix = "... " + readMoreText;

            Layout layout = createWorkingLayout(fullText);
            if (layout.getLineCount() > currentMaxLines) {

                // Keeps the characters up to the end of the last allowed line. Example: with a
                // limit of 2 and 4 laid-out lines, getLineEnd(1) gives the end offset of the
                // second line.
                workingText = fullText.substring(0, layout.getLineEnd(currentMaxLines - 1)).trim();

                // Drop trailing words until the text plus suffix fits in the allowed lines
                while (createWorkingLayout(workingText.concat(suffix)).getLineCount() > currentMaxLines) {
                    int lastSpace = workingText.lastIndexOf(' ');
                    // When only a single word with no space remains, the loop ends even if the
                    // text plus suffix still needs more lines than allowed.
                    if (lastSpace == -1) {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }

                workingText = workingText.concat(suffix);

                ellipsized = true;
            } else {
                workingText = fullText;
            }
        }

        if (!workingText.equals(getText())) {
            programmaticChange = true;
            // The finally block restores programmaticChange even if setText throws, so later
            // outside text is not taken for internal text.
            try {
                if (ellipsized) {
                    Spannable sb =  getSpannableCaption(workingText);
                    // The three spans cover the last readMoreText.length() characters, which is
                    // the label itself. They give it the view's text size in pixels,
                    // foregroundColor and bold.
                    sb.setSpan(new AbsoluteSizeSpan((int)getTextSize(), false), workingText.length()-readMoreText.length(), workingText.length(), 0);
                    sb.setSpan(new ForegroundColorSpan(foregroundColor), workingText.length()-readMoreText.length(), workingText.length(), 0);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), workingText.length()-readMoreText.length(), workingText.length(), 0);
                    setText(sb);
                } else {
                    Spannable sb =  getSpannableCaption(workingText);
                    setText(sb);
                }
            } finally {
                programmaticChange = false;
            }
        }

        isStale = false;

        // Listeners fire only when the collapsed state flips, not on every rebuild.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for(EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }

    }

    private Spannable getSpannableCaption(String caption){
        Spannable sb = new SpannableString(caption);

        //bold the first word
        int firstSpace = caption.indexOf(' ');
        // With no space the whole caption counts as the first word, so all of it becomes bold.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, firstSpace == -1 ? caption.length() : firstSpace, 0);

        //bold all hashtags
        Pattern pattern = Pattern.compile("#(\\S+)");
        // The pattern matches a hash and the run of non-whitespace after it, so in "#fun! ok" the
        // span covers "#fun!".
        Matcher matcher = pattern.matcher(caption);

        while (matcher.find()) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), 0);
        }
        return sb;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Outside a rebuild the text is restyled; during one, the spans prepared by resetText are
        // kept as given.
        if (!programmaticChange) {
            super.setText(getSpannableCaption(text.toString()), type);
        } else {
            super.setText(text, type);
        }
    }


    private Layout createWorkingLayout(CharSequence workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding,
                false /* includepad */);
    }

    @Override public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    @Override
    public void onClick(View v) {
        // A tap on a collapsed caption expands it fully; a tap on an expanded one restores the
        // remembered limit. setMaxLines marks the view stale, so the next draw rebuilds the text.
        if (isEllipsized()){
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(maxLines);
        }
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

}
