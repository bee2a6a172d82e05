/*
 * Shows caption text folded to a set number of lines with a "... " plus read-more suffix, and
 * switches to an unfolded line count when tapped. Text set from outside is kept in fullText and
 * marks the view stale. The next onDraw then calls resetText, which measures the text with
 * StaticLayout and trims it at word boundaries until text plus suffix fits. resetText sets the
 * styled result back with programmaticChange raised, so the text and change hooks do not treat it
 * as new input. Captions get a bold first word, colored hashtag runs and, when auto-link was set,
 * links without underline that open web URLs in WebViewActivity.
 */
package com.synora.android.shared.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.v2.models.action.OpenBrowserAction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view is its own click listener, and each click switches between the folded and unfolded line
 * counts.
 */
public class EllipsizingTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Listeners are told only when resetText finds that the ellipsized state has changed.
     */
    public final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    public String readMoreText;
    /**
     * Starts true, so the first resetText that does not ellipsize notifies listeners with false.
     */
    public boolean isEllipsized = true;
    /**
     * Set by setMaxLines and onTextChanged, cleared at the end of resetText, and checked by onDraw
     * to decide whether to remeasure.
     */
    public boolean isStale;
    /**
     * Raised only around resetText's own setText calls, so onTextChanged and setText can tell them
     * apart from outside input.
     */
    public boolean programmaticChange;
    /**
     * The untruncated text; each resetText measures and cuts from this, never from the shown text.
     */
    public String fullText;
    /**
     * The folded line count. setMaxLines stores a value here only when it is above 1 and below
     * MAX_VALUE, so unfolding keeps the folded value for the next click to return to. getMaxLines
     * returns this field.
     */
    public int maxLines = 1;
    //This the number of line until which the text will be shown on the screen - the one that the user sets
    public int currentMaxLines = 1;
    /**
     * Kept together with lineAdditionalVerticalPadding so that createWorkingLayout measures with
     * the same spacing the TextView draws with.
     */
    public float lineSpacingMultiplier = 1.0f;
    public float lineAdditionalVerticalPadding = 0.0f;
    /**
     * Auto-link mask taken from the TextView at inflation; addLinkSpan applies it to each caption.
     */
    public int autoLinkMask;
    public int foregroundColor = -13513290;
    public boolean boldFirstWord = true;
    /**
     * The default of MAX_VALUE lets the unfolded view show every line.
     */
    public int unfoldedMaxLines = Integer.MAX_VALUE;
    public boolean shouldBoldLinks = false;
    public int linkColor = -13513290;

    public EllipsizingTextView(Context context) {
        super(context);

        setOnClickListener(this);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        setOnClickListener(this);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        setOnClickListener(this);
    }

    public final void initAttrs(AttributeSet attrs) {
        // The integer indices below are positions in the R.styleable.EllipsizingTextView array
        // that a reads from.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EllipsizingTextView,
                0, 0);
        int readMoreAttr = 4;
        readMoreText = a.getString(readMoreAttr);

        int maxLinesAttr = 2;
        // Goes through the overridden setMaxLines, which also sets currentMaxLines, marks the text
        // stale and updates clickability.
        setMaxLines(a.getInteger(maxLinesAttr, 1));

        int foregroundColorAttr = 3;
        foregroundColor = a.getColor(foregroundColorAttr, foregroundColor);

        int shouldBoldLinksAttr = 0;
        shouldBoldLinks = a.getBoolean(shouldBoldLinksAttr, false);

        int linkColorAttr = 1;
        linkColor = a.getColor(linkColorAttr, linkColor);

        // process autolink option, then remove it if it existed
        autoLinkMask = getAutoLinkMask();
        // Clearing the TextView's own mask keeps it from linkifying text by itself; addLinkSpan
        // uses the saved value instead.
        setAutoLinkMask(0);

        a.recycle();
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

        currentMaxLines = maxLines;

        // Example: setMaxLines(3) stores 3 here; a later setMaxLines(Integer.MAX_VALUE) leaves 3
        // stored while currentMaxLines becomes MAX_VALUE.
        if (maxLines > 1 && maxLines < Integer.MAX_VALUE) {
            this.maxLines = maxLines;
        }

        isStale = true;

        checkIfClickable();
    }

    public final void checkIfClickable() {
        // When the folded and unfolded counts are equal a tap would change nothing, so click
        // handling is removed.
        if (maxLines == unfoldedMaxLines) {
            setOnClickListener(null);
            setClickable(false);
        } else {
            setOnClickListener(this);
            setClickable(true);
        }
    }

    public void setUnfoldedMaxLines(int unfoldedMaxLines) {
        // Equal values pass this check and then make the view non-clickable through
        // checkIfClickable.
        if (unfoldedMaxLines < maxLines) {
            throw new IllegalArgumentException(
                    "Unfolded max lines should be more than folded " + "max lines");
        }
        this.unfoldedMaxLines = unfoldedMaxLines;
        checkIfClickable();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public void setReadMoreText(String readMoreText) {
        this.readMoreText = readMoreText;
    }

    @Override
    // so that I can directly update the original field
    public void setLineSpacing(float add, float mult) {
        lineAdditionalVerticalPadding = add;
        lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    /*
     * We get notified of changes to the text here, keep the full text and
     * mark it stale so the ellipsis is recomputed on the next draw.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Skipped for resetText's own setText, so the shortened text never replaces fullText.
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isStale) {
            // Calls the superclass directly because this class's setEllipsize does nothing; it
            // clears TextView's own ellipsizing so that cutting is left to resetText.
            super.setEllipsize(null);
            resetText();
        }

        super.onDraw(canvas);
    }

    public final void resetText() {

        String workingText = fullText;

        String readMore = readMoreText == null ? "" : readMoreText;
        boolean ellipsized = false;
        // A count of -1 skips measuring and shows the full text.
        if (currentMaxLines != -1) {
            String textToAppend = "... " + readMore;

            Layout layout = createWorkingLayout(workingText);
            int linesCount = layout.getLineCount();
            // Example: with currentMaxLines 2 and a four-line layout, lastCharShown is the end of
            // line index 1, and the text is cut there before the suffix is tried.
            if (linesCount > currentMaxLines) {
                int lastCharShown = layout.getLineEnd(currentMaxLines - 1);

                workingText = fullText.substring(0, lastCharShown).trim();

                CharSequence itemSeqeunce = workingText + textToAppend;
                int tempLinesCount = createWorkingLayout(itemSeqeunce).getLineCount();
                // Each pass drops the text after the last space or newline and remeasures. It
                // stops when text plus suffix fits, or when no separator is left, in which case
                // the suffix is appended anyway.
                while (tempLinesCount > currentMaxLines) {

                    // Cuts at whichever comes later in the text, the last space or the last
                    // newline.
                    int lastSpace =
                            workingText.lastIndexOf(' ') > workingText.lastIndexOf('\n') ? workingText
                                    .lastIndexOf(' ') : workingText.lastIndexOf('\n');
                    if (lastSpace == -1) {
                        break;
                    }

                    workingText = workingText.substring(0, lastSpace);
                    itemSeqeunce = workingText + textToAppend;
                    tempLinesCount = createWorkingLayout(itemSeqeunce).getLineCount();
                }

                workingText = workingText + textToAppend;
                ellipsized = true;
            }
        }

        if (!workingText.equals(getText())) {
            programmaticChange = true;
            // The finally block lowers programmaticChange even if setText throws, so later outside
            // text is still captured.
            try {
                if (ellipsized) {
                    Spannable readMoreSpannable = getSpannableCaption(workingText);
                    // Styles only the last readMore.length() characters, which is the
                    // readMoreText part of the suffix and not the "... ".
                    readMoreSpannable.setSpan(new AbsoluteSizeSpan((int) this.getTextSize(), false),
                            workingText.length() - readMore.length(),
                            workingText.length(), 0);
                    ForegroundColorSpan fcs =
                            new ForegroundColorSpan(this.foregroundColor);
                    readMoreSpannable.setSpan(fcs,
                            workingText.length() - readMore.length(),
                            workingText.length(), 0);
                    readMoreSpannable.setSpan(new StyleSpan(Typeface.BOLD),
                            workingText.length() - readMore.length(),
                            workingText.length(), 0);
                    setText(readMoreSpannable);
                } else {
                    Spannable caption = getSpannableCaption(workingText);
                    setText(caption);
                }
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
        // Listeners are notified only on a change, not on every redraw.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    public final Spannable getSpannableCaption(String workingText) {
        Spannable captionSpannable = new SpannableString(workingText);
        if (boldFirstWord) {

            // The bold span runs up to the first space, or over the whole text when it has none.
            // A leading space or empty text gives a zero-length span.
            int firstSpace = workingText.indexOf(' ');
            captionSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, firstSpace == -1 ? workingText.length() : firstSpace, 0);
        }

        // Matches '#' followed by a run of non-whitespace; for example, in "#fun day" only "#fun"
        // is colored.
        Pattern p = Pattern.compile("#(\\S+)");
        Matcher m = p.matcher(workingText);

        while (m.find()) {
            ForegroundColorSpan f = new ForegroundColorSpan(linkColor);
            captionSpannable.setSpan(f, m.start(), m.end(), 0);
            if (shouldBoldLinks) {
                captionSpannable.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), 0);
            }
        }
        captionSpannable = addLinkSpan(captionSpannable);
        return captionSpannable;
    }

    public final Spannable addLinkSpan(Spannable captionSpannable) {

        // Linkify.addLinks returns true only when it added links, so the movement method that lets
        // links take taps is set only when the caption has links.
        if (autoLinkMask != 0 && Linkify.addLinks(captionSpannable, autoLinkMask) && getLinksClickable()) {
            captionSpannable = addBoldUrlSpan(captionSpannable);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        return captionSpannable;
    }

    public final Spannable addBoldUrlSpan(Spannable buffer) {
        Linkify.addLinks(buffer, autoLinkMask);
        // Each URLSpan is replaced by a URLSpanNoUnderline over the same range with the same URL.
        URLSpan[] spans = buffer.getSpans(0, buffer.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);
            buffer.removeSpan(span);
            buffer.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        return buffer;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Outside calls get a styled caption here; resetText's calls arrive already styled and
        // pass through unchanged.
        if (!programmaticChange) {
            Spannable caption = getSpannableCaption(text.toString());
            super.setText(caption, type);
        } else {
            super.setText(text, type);
        }
    }

    public final Layout createWorkingLayout(CharSequence workingText) {
        // getWidth is 0 before the first layout pass, and the clamp keeps a padding sum larger
        // than the width from giving a negative layout width.
        int width = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        // Measured at the view's current text area width with the same paint and spacing as drawing, so the
        // line counts match what is shown.
        return new StaticLayout(workingText, getPaint(),
                width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
                this.lineAdditionalVerticalPadding, true);
    }

    @Override
    // This does nothing; ellipsizing is done in resetText().
    public void setEllipsize(TextUtils.TruncateAt where) {

    }

    public void setBoldFirstWord(boolean boldFirstWord) {
        this.boldFirstWord = boldFirstWord;
    }

    @Override
    public void onClick(View view) {
        // Example: with a folded count of 3 and unfolded MAX_VALUE, a tap on ellipsized text shows
        // all lines, and the next tap goes back to 3.
        if (isEllipsized()) {
            setMaxLines(unfoldedMaxLines);
        }else{
            setMaxLines(maxLines);
        }
    }

    public final void launchWebView(String url) {
        Intent intent = WebViewActivity.getCallingIntentForAction(getContext(),
                OpenBrowserAction.newInstanceForWebview(url, false));

        getContext().startActivity(intent);
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    @SuppressLint("ParcelCreator")
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the underline URLSpan draws, then sets the weight from shouldBoldLinks.
            ds.setUnderlineText(false);
            if(shouldBoldLinks) {
                apply(ds, Typeface.BOLD);
            } else {
                apply(ds, Typeface.NORMAL);
            }
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            if (url != null) {
                // URLs starting with "tel" or "mail" keep URLSpan's default handling; any other
                // URL opens in WebViewActivity.
                if (url.startsWith("tel")) {
                    super.onClick(widget);
                } else if (url.startsWith("mail")) {
                    super.onClick(widget);
                } else {
                    launchWebView(url);
                }
            }
        }

        public final void apply(Paint paint, int style) {
            int oldStyle;

            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Adds the wanted style to the current one; for example, an ITALIC typeface asked for
            // BOLD gives want = ITALIC | BOLD.
            int want = oldStyle | style;

            Typeface tf;
            if (old == null) {
                tf = Typeface.defaultFromStyle(want);
            } else {
                tf = Typeface.create(old, want);
            }

            // These are the wanted style bits that the resolved typeface lacks. They are imitated
            // on the paint: missing bold turns on fake bold, and missing italic sets a -0.25 skew.
            int fake = want & ~tf.getStyle();

            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }
}
