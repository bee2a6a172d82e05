/*
 * Extends TextView so that any text set on it gets extra spans. Runs of characters in two fixed
 * ranges are drawn with bundled icon fonts. When linking is on, web addresses, email addresses and
 * phone numbers become clickable links. XML attributes choose one of four bundled font weights and
 * can turn linking on; the constructors read them after TextView has already set the text, then
 * set it again so the flag applies. Every text change goes through setText(CharSequence,
 * BufferType), which builds a SpannableString, adds icon spans and then optionally links it.
 * Typefaces come from a static per-asset cache, and link clicks are routed by URI prefix.
 */
package com.synora.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;

import java.util.HashMap;
import java.util.regex.Pattern;

public class TextViewPlus extends TextView {
    /**
     * Matches an optional leading plus, then 7 to 15 digits, each optionally followed by one
     * space, ending on a digit; e.g. "123 4567" (seven digits) matches while "12 345" (five) does
     * not.
     */
    private static final Pattern PHONE_MATCHER = Pattern.compile("[+]?(?:[0-9] ?){6,14}[0-9]");
    /**
     * Read by setText on every call; set from the XML attribute or by linkify().
     */
    private boolean shouldLinkify = false;

    /**
     * Reads no attributes, so the default typeface is kept and linking stays off until linkify()
     * is called.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        shouldLinkify = getLinkifyAttribute(context, attrs);
        if (shouldLinkify) setText(getText());
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
        shouldLinkify = getLinkifyAttribute(context, attrs);
        if (shouldLinkify) setText(getText());
    }


    /**
     * Only sets the flag; text already shown is not linked until setText runs again. Returns this
     * so calls can be chained.
     */
    public TextViewPlus linkify() {
        shouldLinkify = true;
        return this;
    }

    /**
     * Applies the font asset chosen by the styleable attribute; if the attribute is missing or the
     * asset cannot be loaded, the current typeface is kept. The TypedArray is recycled on every
     * path.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String typefaceAsset = getTypefaceAsset(typedArray);
        if (typefaceAsset != null) {
            Typeface tf = getTypefaceFromAsset(context, typefaceAsset);
            if (tf != null)
                setTypeface(tf);
        }
        typedArray.recycle();
    }

    private String getTypefaceAsset(TypedArray typedArray) {
        String asset;
        // Index 0 of the styleable is an int where 0 to 3 select light, regular, medium and bold;
        // the -1 default for a missing attribute, or any other value, yields null.
        switch (typedArray.getInt(0, -1)) {
            case 0:
                asset = "fonts/Roboto-Light.ttf";
                break;
            case 1:
                asset = "fonts/Roboto-Regular.ttf";
                break;
            case 2:
                asset = "fonts/Roboto-Medium.ttf";
                break;
            case 3:
                asset = "fonts/Roboto-Bold.ttf";
                break;
            default:
                asset = null;
        }
        return asset;
    }

    private boolean getLinkifyAttribute(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // Index 1 of the styleable; when it is absent, linking is off.
        boolean value = typedArray.getBoolean(1, false);
        typedArray.recycle();
        return value;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's own constructor also calls this before shouldLinkify is read from attributes,
        // so the constructors set the text again once the flag is known.
        if (text == null) text = "";
        // Holds the new text; the icon and link steps below add their spans to it before TextView
        // receives it.
        Spannable spannable = new SpannableString(text);

        if (getTypeface() == null || !getTypeface().equals(getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf")) || !getTypeface().equals(getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf"))) {
            spannable = addMaterialFontSpans(spannable);
            spannable = addCrowdfireFontSpans(spannable);
        }

        // Linked text is always stored as SPANNABLE, whatever type was requested, and
        // LinkMovementMethod is installed so taps on the link spans reach their onClick.
        if (shouldLinkify) {
            spannable = linkify(spannable);
            super.setText(spannable, TextView.BufferType.SPANNABLE);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            super.setText(spannable, type);
        }
    }

    /**
     * Covers each maximal run of characters in 0xf001..0xf6ba with one icon typeface span. The
     * start is fixed at the run's first char; the end is the first char after the run, or the text
     * length if the run reaches the end. Both reset to -1 after each span. Example: "a", two
     * in-range chars, then "b" gives start 1 at i=1, end 3 at i=3, and one span over [1,3).
     */
    private Spannable addMaterialFontSpans(Spannable spannable) {
        int materialSpanStart = -1;
        int materialSpanEnd = -1;
        for (int i = 0; i < spannable.length(); i++) {
            char c = spannable.charAt(i);
            if (c >= 0xf001 && c <= 0xf6ba) {
                if (materialSpanStart == -1) materialSpanStart = i;
            } else if (materialSpanStart != -1) {
                materialSpanEnd = i;
            }
            if (i == spannable.length() - 1 && materialSpanEnd == -1 && materialSpanStart != -1)
                materialSpanEnd = i + 1;
            if (materialSpanStart != -1 && materialSpanEnd != -1) {
                spannable.setSpan(new MaterialIconsTypefaceSpan(), materialSpanStart, materialSpanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                materialSpanEnd = materialSpanStart = -1;
            }
        }
        return spannable;
    }

    /**
     * Same run scan as addMaterialFontSpans, but for characters in 0xe001..0xe100, marked with the
     * other icon span class.
     */
    private Spannable addCrowdfireFontSpans(Spannable spannable) {
        int crowdfireSpanStart = -1;
        int crowdfireSpanEnd = -1;
        for (int i = 0; i < spannable.length(); i++) {
            char c = spannable.charAt(i);
            if (c >= 0xe001 && c <= 0xe100) {
                if (crowdfireSpanStart == -1) crowdfireSpanStart = i;
            } else if (crowdfireSpanStart != -1) {
                crowdfireSpanEnd = i;
            }

            if (i == spannable.length() - 1 && crowdfireSpanEnd == -1 && crowdfireSpanStart != -1)
                crowdfireSpanEnd = i + 1;
            if (crowdfireSpanStart != -1 && crowdfireSpanEnd != -1) {
                spannable.setSpan(new CrowdfireIconsTypefaceSpan(), crowdfireSpanStart, crowdfireSpanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                crowdfireSpanEnd = crowdfireSpanStart = -1;
            }
        }
        return spannable;
    }

    private Spannable linkify(Spannable spannable) {
        // Captured from the input before Linkify runs, so links the caller already placed are
        // kept: each is re-added below as a LinkSpan over its original range.
        URLSpan[] existingUrlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        Spannable newSpannable = new SpannableString(spannable);
        Linkify.addLinks(newSpannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // Phone matches get "tel:" prefixed to their URL, which LinkSpan.onClick uses to choose
        // the dialer.
        Linkify.addLinks(newSpannable, PHONE_MATCHER, "tel:");

        // Snapshot taken after Linkify but before the re-added LinkSpans, so the loop below
        // replaces only these spans.
        URLSpan[] spans = newSpannable.getSpans(0, newSpannable.length(), URLSpan.class);
        for (URLSpan urlSpan : existingUrlSpans) {
            LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
            newSpannable.setSpan(linkSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Each URLSpan is swapped for a LinkSpan over the same range, so clicks go through
        // LinkSpan.onClick instead of the default URLSpan handling.
        for (URLSpan urlSpan : spans) {
            int spanStart = newSpannable.getSpanStart(urlSpan);
            int spanEnd = newSpannable.getSpanEnd(urlSpan);
            newSpannable.removeSpan(urlSpan);
            LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
            newSpannable.setSpan(linkSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return newSpannable;
    }

    /**
     * Static, so all instances and both icon spans share one Typeface per asset path; the map is
     * created on the first lookup.
     */
    private static HashMap<String, Typeface> sCachedTypeface;

    /**
     * Returns the cached Typeface for the asset. On a miss, or when the cached value is null, it
     * loads the asset and caches it. Any exception returns null and caches nothing, so the next
     * call retries; callers must handle null.
     */
    public Typeface getTypefaceFromAsset(Context context, String asset) {
        Typeface tf = null;
        try {
            if (sCachedTypeface == null) {
                sCachedTypeface = new HashMap<>();
                tf = Typeface.createFromAsset(context.getAssets(), asset);
                sCachedTypeface.put(asset, tf);
            } else {
                if (sCachedTypeface.containsKey(asset) && sCachedTypeface.get(asset) != null)
                    tf = sCachedTypeface.get(asset);
                else {
                    tf = Typeface.createFromAsset(context.getAssets(), asset);
                    sCachedTypeface.put(asset, tf);
                }
            }
        } catch (Exception e) {
            tf = null;
        }
        return tf;
    }

    private void launchMailApp(String uri) {
        //Start email Intent
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uri));
        // Verify it resolves
        Context context = getContext();
        // resolveActivity is checked first, so when no app handles ACTION_SENDTO for the mailto
        // URI a toast is shown instead of calling startActivity.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        } else {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void launchDialerApp(String uri) {
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
        dialerIntent.setData(Uri.parse(uri));

        // Verify it resolves
        Context context = getContext();
        // As in launchMailApp, a toast replaces startActivity when no app handles ACTION_DIAL.
        if (dialerIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(dialerIntent);
        }
        else {
            Toast.makeText(context, "There is no dialer app installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void launchWebView(String Url) {
        // An explicit component needs no resolve check; the URL is passed in the "url" extra.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", Url);
        getContext().startActivity(intent);
    }

    /**
     * Swaps in the icon typeface at both measure and draw time, so measured width and drawn glyphs
     * agree; the typeface comes from the shared cache on each call.
     */
    private class MaterialIconsTypefaceSpan extends TypefaceSpan {
        MaterialIconsTypefaceSpan() {
            super("");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf"));
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf"));
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // Style bits the old paint had but the icon typeface lacks are simulated: e.g. old
            // style BOLD_ITALIC (3) with a NORMAL (0) icon face gives fake 3, so fake bold is set
            // and the text is skewed by -0.25.
            int fake = oldStyle & ~tf.getStyle();

            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }


    /**
     * Same behaviour as MaterialIconsTypefaceSpan, but with the other icon asset.
     */
    private class CrowdfireIconsTypefaceSpan extends TypefaceSpan {
        CrowdfireIconsTypefaceSpan() {
            super("");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf"));
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf"));
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(tf);
        }
    }

    /**
     * Routes a click by URL prefix: "tel" opens the dialer, "mail" opens a mail app (Linkify's
     * email links start with "mailto:"), and anything else opens the in-app web view. A null URL
     * does nothing.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();
            if (url != null) {
                if (url.startsWith("tel")) {
                    launchDialerApp(url);
                } else if (url.startsWith("mail")) {
                    launchMailApp(url);
                } else {
                    launchWebView(url);
                }
            }
        }
    }
}
