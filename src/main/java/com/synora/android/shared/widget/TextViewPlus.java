/*
 * A text view that applies an asset font chosen by an XML attribute, puts icon-font typefaces on
 * runs of characters in two private-use ranges, colours hashtags and mentions, and turns web,
 * email and phone text into clickable links. The overridden setText is the single pipeline. It
 * adds the icon spans first, then the highlight spans, then optionally swaps every URLSpan for a
 * LinkSpan. LinkSpan clicks open a dialer, a mail app, a deep-link screen or an in-app web view.
 * Loaded typefaces are kept in a static map shared by every instance, so each asset path is read
 * from disk once.
 */
package com.synora.android.shared.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.deeplinking.DeepLinkingActivity;
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeepLinkingUtil;
import com.synora.android.v2.models.action.OpenBrowserAction;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewPlus extends AppCompatTextView {
    /**
     * Matches an optional plus followed by 7 to 15 digits, with at most one space between digits.
     * For example, "555 0100" has seven digits and matches.
     */
    public static final Pattern PHONE_MATCHER = Pattern.compile("[+]?(?:[0-9] ?){6,14}[0-9]");
    /**
     * The non-capturing prefix is part of the match. In "hi #tag" the match covers " #tag" at
     * 2..7, so the highlight span also starts on the preceding space.
     */
    public static final Pattern HASHTAG_MATCHER = Pattern.compile("(?:\\s|\\A)(#\\w+)");
    public static final Pattern MENTIONS_MATCHER = Pattern.compile("(?:\\s|\\A)(@\\w+)");
    /**
     * Lazily created by getTypefaceFromAsset and shared across all instances, keyed by asset path.
     */
    public static HashMap<String, Typeface> sCachedTypeface;
    public boolean underLinesLinks = true;
    public boolean shouldLinkify;
    public boolean isLinkClickable = true;
    public boolean isHashTagHighlighted = false;
    public boolean isMentionsHighlighted = false;


    /**
     * Reads no attributes, so the font is left unset and linkify and both highlights stay off
     * until changed in code.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        // The flags are assigned only after super returns, so they only affect setText calls made
        // after construction.
        super(context, attrs);
        setCustomFont(context, attrs);
        this.shouldLinkify = this.getLinkifyAttribute(context, attrs);
        this.isHashTagHighlighted = this.getHighlightHashtagsAttribute(context, attrs);
        this.isMentionsHighlighted = this.getHighlightMentionsAttribute(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
        this.shouldLinkify = this.getLinkifyAttribute(context, attrs);
        this.isHashTagHighlighted = this.getHighlightHashtagsAttribute(context, attrs);
        this.isMentionsHighlighted = this.getHighlightMentionsAttribute(context, attrs);
    }

    /**
     * Only sets the flag and returns this for chaining. Text that is already showing is not
     * re-linkified until setText runs again.
     */
    public TextViewPlus linkify() {
        this.shouldLinkify = true;
        return this;
    }

    public final void setCustomFont(Context ctx, AttributeSet attrs) {
        // Every call must end with recycle, which is why the array is released only after the font
        // path has been read.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = this.getTypefaceAsset(a);
        setFont(customFont);
        a.recycle();
    }

    public void setFont(String customFont) {
        // A null path, meaning no typeface attribute, or an asset that fails to load leaves the
        // inherited typeface in place.
        if (customFont != null) {
            Typeface tf = this.getTypefaceFromAsset(getContext(), customFont);
            if (tf != null)
                setTypeface(tf);
        }
    }

    public void setHashTagHighlighted(boolean hashTagHighlighted) {
        isHashTagHighlighted = hashTagHighlighted;
    }

    public void setMentionsHighlighted(boolean mentionsHighlighted) {
        isMentionsHighlighted = mentionsHighlighted;
    }

    /**
     * getLayoutParams() must be non-null. A fixed non-zero width or height is used as-is. WRAP_CONTENT is
     * replaced by the text size in pixels. MATCH_PARENT or zero keeps the layout param and uses the text
     * size only for the bitmap.
     */
    public void setIcon(Icon icon) {
        // Each dimension uses a fixed layout size when one is set, and otherwise the text size.
        // For example, WRAP_CONTENT with a 42.0px text size gives reqWidth 42 and rewrites the
        // layout width to 42.
        int reqWidth = 0;
        if (getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().width != 0) {
            reqWidth = getLayoutParams().width;
        } else {
            reqWidth = (int) this.getTextSize();
            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                getLayoutParams().width = reqWidth;
            }
        }

        int reqHeight = 0;
        if (getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().height != 0) {
            reqHeight = getLayoutParams().height;
        } else {
            reqHeight = (int) this.getTextSize();
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                getLayoutParams().height = reqHeight;
            }
        }

        // A non-empty unicode glyph takes priority over the image. It goes through the overridden
        // setText, so icon-font spans are applied to it.
        if (!StringUtil.isEmpty(icon.getUnicode())) {
            this.setText(icon.getUnicode());

            if (!StringUtil.isEmpty(icon.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                this.setTextColor(Color.parseColor(icon.getColor()));
            }

        } else {
            // reqWidth and reqHeight are reassigned above, so they are not effectively final and
            // cannot be captured by the anonymous target. These final copies can.
            final int uglyHackToUseInImageLoader = reqWidth;
            final int uglyHackToUseInImageLoader2 = reqHeight;
            Glide.with(this.getContext())
                    .asBitmap()
                    .load(icon.getImage())
                    .error(R.drawable.bg_image_loading)
                    .into(new CustomTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, uglyHackToUseInImageLoader, uglyHackToUseInImageLoader2, false);
                            // The image is drawn as the top compound drawable. Any text stays
                            // below it, and the other three sides are cleared.
                            TextViewPlus.this.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), scaledBitmap), null, null);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

    }

    public final String getTypefaceAsset(TypedArray a) {
        // Reads the attribute at index 3 of the TextViewPlus styleable. If it is absent, the
        // default -1 falls through to the null branch, and setFont then leaves the font unchanged.
        int typefaceVal = a.getInt(3, -1);
        switch (typefaceVal) {

            case 0:
                return "fonts/Roboto-Light.ttf";
            case 1:
                return "fonts/Roboto-Regular.ttf";
            case 2:
                return "fonts/Roboto-Medium.ttf";
            case 3:
                return "fonts/Roboto-Bold.ttf";

            case 4:
                return "fonts/Metropolis-Regular.otf";
            case 5:
                return "fonts/Metropolis-SemiBold.otf";
            case 6:
                return "fonts/Metropolis-Bold.otf";

            case 7:
                return "fonts/CoveredByYourGrace.ttf";


            case 8:
                return "fonts/Redacted-script-bold.ttf";
            default:
                return null;
        }
    }

    public final boolean getLinkifyAttribute(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // Defaults to false when the XML does not set the attribute.
        boolean shouldLinkify = a.getBoolean(2, false);
        a.recycle();
        return shouldLinkify;
    }

    /**
     * Reads whether hashtags should be highlighted from the xml attributes.
     */
    public final boolean getHighlightHashtagsAttribute(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        boolean linkifyHashTags = a.getBoolean(0, false);
        a.recycle();
        return linkifyHashTags;
    }

    /**
     * Reads whether mentions should be highlighted from the xml attributes.
     */
    public final boolean getHighlightMentionsAttribute(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        boolean linkifyMentions = a.getBoolean(1, false);
        a.recycle();
        return linkifyMentions;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is treated as empty so that SpannableString and the regex matchers always get a
        // non-null sequence.
        if (text == null) {
            text = "";
        }

        Spannable spannable = new SpannableString(text);

        if (this.getTypeface() == null || !this.getTypeface().equals(getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf")) ||
                !this.getTypeface().equals(getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf"))) {
            // Both helpers change the spannable in place and return it. Their order does not
            // matter, because the two character ranges do not overlap.
            spannable = this.addCrowdfireFontSpans(this.addMaterialFontSpans(spannable));
        }

        if (isHashTagHighlighted) {
            Matcher matcher = HASHTAG_MATCHER.matcher(spannable.toString());
            while (matcher.find()) {
                // The colour comes from the default link colour, so highlights match link text
                // even when linkify is off.
                ForegroundColorSpan fcs = new ForegroundColorSpan(getLinkTextColors().getDefaultColor());
                // EXCLUSIVE_INCLUSIVE means text typed right after a tag extends the coloured
                // span.
                spannable.setSpan(fcs, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (isMentionsHighlighted) {
            Matcher matcher = MENTIONS_MATCHER.matcher(spannable.toString());
            while (matcher.find()) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(getLinkTextColors().getDefaultColor());
                spannable.setSpan(fcs, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        if (shouldLinkify) {
            // When linking, the caller's BufferType is replaced with SPANNABLE so the LinkSpans
            // can be clicked. A movement method is needed for clicks to reach LinkSpan.onClick.
            super.setText(linkify(spannable), BufferType.SPANNABLE);
            if (isLinkClickable)
                setMovementMethod(LinkMovementMethod.getInstance());
            else
                setMovementMethod(null);
        } else {
            super.setText(spannable, type);
        }
    }

    public void linksClickable(boolean linksClickable) {
        isLinkClickable = linksClickable;

        // Turning links back on does not restore the movement method here. That happens on the
        // next setText while linkify is on.
        if (!isLinkClickable)
            setMovementMethod(null);
    }

    public final Spannable addMaterialFontSpans(Spannable text) {
        /* apply the material icons typeface to runs of material icon characters */
        int start = -1;
        int end = -1;

        // Scans for runs of characters in the range and closes each run on the first character
        // outside it. For example, with in-range characters at indexes 2 and 3 followed by a plain
        // character, the span covers 2..4.
        for (int i = 0; i < text.length(); i++) {
            char t = text.charAt(i);
            if (t >= '\uF001' && t <= '\uF6BA') {
                if (start == -1) {
                    start = i;
                }
            } else {
                if (start != -1) {
                    end = i;
                }
            }

            // A run that reaches the last character has no following character to close it, so its
            // end is set to length.
            if (i == text.length() - 1 && end == -1 && start != -1) {
                end = i + 1;
            }

            if (start != -1 && end != -1) {
                text.setSpan(new MaterialIconsTypefaceSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                start = -1;
                end = -1;
            }
        }
        return text;
    }

    public final Spannable addCrowdfireFontSpans(Spannable text) {
        /* apply the crowdfire icons typeface to runs of crowdfire icon characters */
        int start = -1;
        int end = -1;

        // Same run scan as addMaterialFontSpans, for a different character range and span type.
        for (int i = 0; i < text.length(); i++) {
            char t = text.charAt(i);
            if (t >= '\uE001' && t <= '\uE100') {
                if (start == -1) {
                    start = i;
                }
            } else {
                if (start != -1) {
                    end = i;
                }
            }

            if (i == text.length() - 1 && end == -1 && start != -1) {
                end = i + 1;
            }

            if (start != -1 && end != -1) {
                text.setSpan(new CrowdfireIconsTypefaceSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                start = -1;
                end = -1;
            }
        }
        return text;
    }

    public final Spannable linkify(Spannable spannable) {

        // The existing URLSpans are captured from the original before Linkify runs.
        // Linkify.addLinks with a mask removes existing URLSpans from the buffer, so these are
        // restored below as LinkSpans at their original positions.
        URLSpan[] currentSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableString buffer = new SpannableString(spannable);
        Linkify.addLinks(buffer, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // The "tel:" scheme prefix is what LinkSpan.onClick later checks for to open the dialer.
        Linkify.addLinks(buffer, PHONE_MATCHER, "tel:");

        // This is read before any LinkSpans are added, and LinkSpan is itself a URLSpan. Capturing
        // it here keeps the restored spans from being processed a second time.
        URLSpan[] urlSpans = buffer.getSpans(0, buffer.length(), URLSpan.class);

        for (URLSpan span : currentSpans) {
            LinkSpan linkSpan = new LinkSpan(span.getURL(), underLinesLinks);
            buffer.setSpan(linkSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Each plain URLSpan is replaced at the same range by a LinkSpan, so clicks use the
        // routing in onClick and respect the underline setting.
        for (URLSpan span : urlSpans) {
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);
            buffer.removeSpan(span);
            LinkSpan linkSpan = new LinkSpan(span.getURL(), underLinesLinks);
            buffer.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return buffer;
    }

    /**
     * Takes effect only for LinkSpans created by later setText calls.
     */
    public void setUnderLinesLinks(boolean underLinesLinks) {
        this.underLinesLinks = underLinesLinks;
    }

    public Typeface getTypefaceFromAsset(Context context, String path) {
        try {
            if (sCachedTypeface == null)
                sCachedTypeface = new HashMap<String, Typeface>();

            // A failed load returns null before put is reached, so failures are not cached and are
            // retried on the next call.
            if (sCachedTypeface.containsKey(path) && sCachedTypeface.get(path) != null) {
                return sCachedTypeface.get(path);
            } else {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), path);
                sCachedTypeface.put(path, tf);
                return tf;
            }

        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("ParcelCreator")
    public class LinkSpan extends URLSpan {

        public boolean underlineLink;

        public LinkSpan(String url, boolean underlineLink) {
            super(url);
            this.underlineLink = underlineLink;
        }

        @Override
        public void onClick(View widget) {
            String link = getURL();

            if (link == null)
                return;

            // Checks run in order: tel prefix, mail prefix (Linkify email links use "mailto:"),
            // deep-link URL, then anything else opens in the in-app web view.
            if (link.startsWith("tel")) {
                launchDialerApp(link);
            } else if (link.startsWith("mail")) {
                launchMailApp(link);
            } else if (DeepLinkingUtil.isDeepLinkingUrl(link)) {
                Uri uri = Uri.parse(link);
                Intent appLinkIntent = DeepLinkingActivity.getCallingIntent(getContext(), uri);
                getContext().startActivity(appLinkIntent);
            } else {
                launchWebView(link);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies link colour and underline. The underline is removed
            // afterwards only when disabled.
            super.updateDrawState(ds);
            if (!underlineLink) ds.setUnderlineText(false);
        }
    }

    @SuppressLint("ParcelCreator")
    public class MaterialIconsTypefaceSpan extends TypefaceSpan {

        public MaterialIconsTypefaceSpan() {
            // The empty family name is not used, because both state methods are overridden to set
            // the typeface directly.
            super("");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // This is called for every draw and measure pass. The static cache keeps it from
            // reloading the asset each time.
            Typeface typeface = getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf");
            applyCustomTypeFace(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            Typeface typeface = getTypefaceFromAsset(getContext(), "fonts/material-design-icons.ttf");
            applyCustomTypeFace(paint, typeface);
        }

        public final void applyCustomTypeFace(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();

            // These are style bits the paint's current typeface has but the icon font lacks. For
            // example, an old BOLD_ITALIC (3) over a NORMAL (0) font gives 3, so bold and italic
            // are both simulated.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                // A negative skew slants the glyphs to the right to imitate italic.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);

        }
    }


    @SuppressLint("ParcelCreator")
    public class CrowdfireIconsTypefaceSpan extends TypefaceSpan {

        public CrowdfireIconsTypefaceSpan() {
            super("");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            Typeface typeface = getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf");
            applyCustomTypeFace(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            Typeface typeface = getTypefaceFromAsset(getContext(), "fonts/crowdfire-icons.ttf");
            applyCustomTypeFace(paint, typeface);
        }

        public final void applyCustomTypeFace(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();

            // This duplicates the material span's logic. Missing bold is faked with fake-bold text
            // and missing italic with a -0.25 skew.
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


    public final void launchMailApp(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse(url);
        intent.setData(data);
        Context ctx = getContext();
        // resolveActivity returns null when no installed app handles SENDTO for this URI, so a
        // toast is shown instead of throwing.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchDialerApp(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse(url);
        intent.setData(data);
        Context ctx = getContext();
        // Without a handler for ACTION_DIAL, starting the intent would fail, so a toast is shown
        // instead.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, "There is no dialer app installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchWebView(String webUrl) {
        // The false flag is passed straight to OpenBrowserAction.newInstanceForWebview. The
        // resulting intent starts WebViewActivity from this view's context.
        Intent intent = WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview(webUrl, false));
        getContext().startActivity(intent);
    }

}
