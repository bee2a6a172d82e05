/*
 * Extends a compat EditText that restyles its own text as the user types. It is its own
 * TextWatcher, and when the last character is not a letter or digit it colors @tags, #tags, web
 * links and email addresses, then highlights the mentions recorded in selectedMentions. Mention
 * tags are colored only after checkMentionsForServiceUpdate has filled selectedAuthUids, and that
 * method also sets selectedPlatformType, which validateMentions uses to drop mentions from other
 * services. Images committed from the keyboard go to a MediaHandler built in each constructor, and
 * its results are passed to the MediaSelectionListener, which must be set before any arrive.
 */
package com.synora.android.v1.mentions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class MentionEditText extends AppCompatEditText implements TextWatcher, MediaHandler.Callback {

  /**
   * When true, linkifyMentions uses MENTIONS_MATCHER_FOR_SPACES so a tag can run across spaces; it
   * is read on each styling pass, so a change applies from the next edit.
   */
  public boolean allowSpacesForMentions = false;

  public MentionHelper mentionHelper;

  /**
   * Group 1 holds the tag, but the whole match also includes the whitespace before it; \A lets a
   * tag at the very start of the text match.
   */
  public static final Pattern  MENTIONS_MATCHER = Pattern.compile("(?:\\s|\\A)(@\\w+)");
  public static final Pattern  MENTIONS_MATCHER_FOR_SPACES = Pattern.compile("(?:\\s|\\A)(@[A-Za-z0-9_ ]+)");
  public static final Pattern  HASHTAG_MATCHER = Pattern.compile("(?:\\s|\\A)(#\\w+)");
  /**
   * Holds Auth objects rather than ids and is filled by checkMentionsForServiceUpdate; while it is
   * null or empty, linkifyMentions styles no tags.
   */
  public List<Auth> selectedAuthUids;
  /**
   * Holds one of four platforms, UNKNOWN for a mixed or empty selection, or null until set;
   * validateMentions keeps only mentions whose service matches its display name, so null drops
   * them all.
   */
  public Platform selectedPlatformType;
  public MediaHandler mediaHandler;
  public MediaSelectionListener mediaSelection;

  /**
   * Each entry keeps its start and end offsets as strings; validateMentions replaces this list
   * with a filtered copy, so other holders of the old list will not see the change.
   */
  public List<MentionInCaptionText> selectedMentions;

  public MentionEditText(Context context) {
    super(context);
    initialize();
    initializeMediaPicker();
  }

  public void setMentionHelper(MentionHelper mentionHelper) {
    this.mentionHelper = mentionHelper;
  }

  public void setMediaSelectionListener(MediaSelectionListener mediaSelection) {
    this.mediaSelection = mediaSelection;
  }

  public final void initializeMediaPicker() {
    mediaHandler = new MediaHandler(getContext(), this);
  }

  /**
   * When Back is released, hides the mention suggestions before the IME handles the key; returning
   * false whatever super returns lets the event continue through normal dispatch.
   */
  @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (mentionHelper != null) {
        mentionHelper.makeMentionsViewInvisible();
      }
    }
    super.onKeyPreIme(keyCode, event);
    return false;
  }

  public MentionEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
    initializeMediaPicker();
  }

  public MentionEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
    initializeMediaPicker();
  }

  /**
   * Each constructor calls this before initializeMediaPicker; registering the view as its own
   * TextWatcher is what drives afterTextChanged.
   */
  public final void initialize() {
    Timber.e("Initialize EditText");
    int color = getResources().getColor(R.color.publish_blue);
    setLinkTextColor(color);
    addTextChangedListener(this);
    selectedMentions = new ArrayList<MentionInCaptionText>();
  }

  /**
   * Set while afterTextChanged runs its styling steps, so a call that re-enters during them
   * returns without styling again.
   */
  public boolean isCurrentlyEditing = false;

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {


  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {


  }

  @Override
  public void afterTextChanged(Editable editable) {

    // Styling runs only after a word ends: typing "#tag" does nothing until a space or punctuation
    // mark follows, and empty text is skipped.
    if (editable.length() > 0 && !Character.isLetterOrDigit(editable.charAt(editable.length() - 1)
    )) {
      if (!isCurrentlyEditing) {
        isCurrentlyEditing = true;
        linkifyMentions(editable);
        linkifyHashtags(editable);
        linkifyWebUrls(editable);
        // Runs last, so its bold spans with background color are added after the generic link
        // colors on the same range.
        highlightMentionsIfAny(editable);
        isCurrentlyEditing = false;
      }

    }
  }

  public final void linkifyMentions(Editable e) {
    Matcher matcher;
    if (allowSpacesForMentions) {
      matcher = MENTIONS_MATCHER_FOR_SPACES.matcher(e.toString());

    } else {
      matcher = MENTIONS_MATCHER.matcher(e.toString());
    }

    // Each match, including its leading whitespace, gets a bold span in the link color; when no
    // accounts are selected the loop still scans but adds nothing.
    while (matcher.find()) {
      if (selectedAuthUids != null && selectedAuthUids.size() > 0) {

        e.setSpan(new ForegroundColorSpan(this.getLinkTextColors().getDefaultColor()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  public final void linkifyHashtags(Editable e) {
    Matcher matcher = HASHTAG_MATCHER.matcher(e.toString());


    // Unlike mentions, hashtags are colored whatever accounts are selected.
    while (matcher.find()) {

      e.setSpan(new ForegroundColorSpan(this.getLinkTextColors().getDefaultColor()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * A URLSpan that draws in the link color without an underline; as an inner class, each instance
   * refers back to this view.
   */
  @SuppressLint("ParcelCreator")
  public class LinkSpan extends URLSpan {

    public LinkSpan(String url) {
      super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  }

  public final void linkifyWebUrls(Editable e) {
    // Linkify adds a URLSpan for each web address and email address found.
    Linkify.addLinks(e, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    int length = e.length();
    // LinkSpan is also a URLSpan, so spans replaced in earlier passes are fetched and replaced
    // again.
    URLSpan[] spans = e.getSpans(0, length, URLSpan.class);

    // Replace the default link spans with ones drawn without underline
    for (URLSpan urlSpan : spans) {
      int start = e.getSpanStart(urlSpan);
      int end = e.getSpanEnd(urlSpan);
      e.removeSpan(urlSpan);
      // The old start and end are reused, so each link keeps its range and URL.
      e.setSpan(new LinkSpan(urlSpan.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  @Override
  public void onMediaSelected(List<PostImage> postImages, List<PostVideo> postVideos) {
    // Only the images are passed on and the videos are dropped; mediaSelection must have been set
    // through setMediaSelectionListener.
    mediaSelection.onKeyboardMediaSelected(postImages);
  }

  @Override
  public void onMediaSelectionFailed() {
    //do nothing
  }

  public final void highlightMentionsIfAny(Editable e) {
    // validateMentions runs only when a mention is recorded, so an empty list leaves
    // selectedPlatformType unset here.
    if (selectedMentions.size() > 0) {
      // Falls back to the current account's platform when none was chosen; a platform outside
      // these four leaves it null, and validateMentions then drops every mention.
      if (selectedPlatformType == null) {
        if (UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.TWITTER) {
          selectedPlatformType = Platform.TWITTER;
        } else if (UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.INSTAGRAM) {
          selectedPlatformType = Platform.INSTAGRAM;
        } else if (UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.FACEBOOK_PAGE) {
          selectedPlatformType = Platform.FACEBOOK_PAGE;
        } else if (UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.LINKEDIN_COMPANY) {
          selectedPlatformType = Platform.LINKEDIN_COMPANY;
        }
      }
      validateMentions();
      for (MentionInCaptionText mentionInCaptionText : selectedMentions) {


        // Both offsets must be below the text length, so a mention ending exactly at the end is
        // not highlighted: in "hi @bob" the end 7 equals the length, and the mention gets spans
        // only once a following space makes the length 8.
        if(Integer.parseInt(mentionInCaptionText.getStartIndex())<getText().toString().length()
                && Integer.parseInt(mentionInCaptionText.getEndIndex())<getText().toString().length()){
          int color = getResources().getColor(R.color.publish_blue);

          e.setSpan(new ForegroundColorSpan(color), Integer.parseInt(mentionInCaptionText.getStartIndex()), Integer.parseInt(mentionInCaptionText.getEndIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          e.setSpan(new StyleSpan(Typeface.BOLD), Integer.parseInt(mentionInCaptionText.getStartIndex()), Integer.parseInt(mentionInCaptionText.getEndIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          e.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.publish_mention_background_blue)), Integer.parseInt(mentionInCaptionText.getStartIndex()), Integer.parseInt(mentionInCaptionText.getEndIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

      }
    }
  }

  public void checkMentionsForServiceUpdate(List<String> authUids) {
    // Replaced on each call, so the earlier selection is discarded.
    selectedAuthUids = new ArrayList<Auth>();
    if (authUids.size() > 0) {
      // The first account's platform is the reference; if it is none of these four, the previous
      // selectedPlatformType stays and the first comparison below decides.
      if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUids.get(0)).getPlatform() == Platform.TWITTER) {
        selectedPlatformType = Platform.TWITTER;
      } else if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUids.get(0)).getPlatform() == Platform.INSTAGRAM) {
        selectedPlatformType = Platform.INSTAGRAM;
      } else if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUids.get(0)).getPlatform() == Platform.FACEBOOK_PAGE) {
        selectedPlatformType = Platform.FACEBOOK_PAGE;
      } else if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUids.get(0)).getPlatform() == Platform.LINKEDIN_COMPANY) {
        selectedPlatformType = Platform.LINKEDIN_COMPANY;
      }
      for (String authUid : authUids) {
        Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
        selectedAuthUids.add(auth);
        // The mismatching account is added before the break, so the list ends with it and leaves
        // out the rest.
        if (auth.getPlatform() != selectedPlatformType) {
          //Mixed platforms
          selectedPlatformType = Platform.UNKNOWN;
          selectedMentions.clear();
          break;
        }

      }
    } else {
      selectedPlatformType = Platform.UNKNOWN;
      selectedMentions.clear();
      selectedAuthUids.clear();
      // Resetting the text from a plain String drops every span, and the setText runs
      // afterTextChanged again, which with no accounts no longer colors mention tags; the cursor
      // then goes back to the end.
      setText(getText().toString());
      setSelection(getText().toString().length());

    }
  }


  /**
   * Rebuilds selectedMentions after edits: a mention whose recorded range still reads its name
   * (ignoring case) stays in place, one that no longer fits moves to the first place its name
   * occurs, and one whose start is past the end or whose name is gone is dropped. Each kept entry
   * must also belong to the service of selectedPlatformType.
   */
  public void validateMentions() {
    String updateText = getText().toString();
    List<MentionInCaptionText> validatedSelectedMentions = new ArrayList<MentionInCaptionText>();
    for (int i = 0; i < selectedMentions.size(); i++) {


      int startIndex = Integer.parseInt(selectedMentions.get(i).getStartIndex());
      int endIndex = Integer.parseInt(selectedMentions.get(i).getEndIndex());
      String mention = selectedMentions.get(i).getMention().getName();
      // A mention ending at the very end fails this test and goes to the else branch: for "hi
      // @bob" with 3 and 7 and length 7, it is found again at 3 and keeps 3 and 7.
      if (startIndex < updateText.length() && endIndex < updateText.length()) {

        if (!(updateText.substring(startIndex, endIndex)).equalsIgnoreCase(mention)) {

          if (i != 0) {
            // This reads the previous entry's start, so the search below covers the text from the
            // start of that mention onward.
            int previousMentionEndIndex = Integer.parseInt(selectedMentions.get(i - 1).getStartIndex());


            if (previousMentionEndIndex < updateText.length()) {
              String updatedTextAfterThePreviousMention = updateText.substring(previousMentionEndIndex);
              // Here the name must occur after the previous mention's start and is compared with
              // case, while the range check above ignores case.
              if (updatedTextAfterThePreviousMention.contains(mention)) {
                // The start and the end both come from the first occurrence. With a
                // single occurrence at 5 of "@bob", that gives 5 and 9.
                selectedMentions.get(i).setStartIndex(String.valueOf(updateText.indexOf(mention)));
                selectedMentions.get(i).setEndIndex(String.valueOf(updateText.indexOf(mention) + mention.length()));
                if (selectedPlatformType != null && selectedMentions.get(i).getMention().getService().equalsIgnoreCase(selectedPlatformType.getDisplayName())) {
                  validatedSelectedMentions.add(selectedMentions.get(i));
                }
              }
            }
          } else if (i == 0) {
            if (updateText.contains(mention)) {
              selectedMentions.get(i).setStartIndex(String.valueOf(updateText.indexOf(mention)));
              selectedMentions.get(i).setEndIndex(String.valueOf(updateText.indexOf(mention) + mention.length()));
              if (selectedPlatformType != null && selectedMentions.get(i).getMention().getService().equalsIgnoreCase(selectedPlatformType.getDisplayName())) {
                validatedSelectedMentions.add(selectedMentions.get(i));
              }
            }
          }

        } else {
          //IF valid add to list of validatedSelectedMentions
          if (selectedPlatformType != null) {
            if (selectedMentions.get(i).getMention().getService().equalsIgnoreCase(selectedPlatformType.getDisplayName())) {
              validatedSelectedMentions.add(selectedMentions.get(i));
            }
          }
        }
      } else {
        // A start past the end of the text drops the mention without searching.
        if (startIndex < updateText.length()) {
          if (updateText.contains(mention)) {
            selectedMentions.get(i).setStartIndex(String.valueOf(updateText.indexOf(mention)));
            selectedMentions.get(i).setEndIndex(String.valueOf(updateText.indexOf(mention) + mention.length()));
            if (selectedPlatformType != null && selectedMentions.get(i).getMention().getService().equalsIgnoreCase(selectedPlatformType.getDisplayName())) {
              validatedSelectedMentions.add(selectedMentions.get(i));
            }
          }
        }
      }

    }
    // Entries that fail any test are left out rather than kept with stale offsets.
    selectedMentions = validatedSelectedMentions;
  }



  @Override public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
    final InputConnection ic = super.onCreateInputConnection(editorInfo);
    // Tells the keyboard that PNG and GIF content may be committed into this field.
    EditorInfoCompat.setContentMimeTypes(editorInfo, new String[] {"image/png", "image/gif"});
    final InputConnectionCompat.OnCommitContentListener callback =
            new InputConnectionCompat.OnCommitContentListener() {
              @Override public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                boolean supported = false;
                // On API 25 and up, read access to the content URI must be requested before use;
                // if that request throws, the content is refused.
                if (BuildCompat.isAtLeastNMR1()) {

                  if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                      inputContentInfo.requestPermission();
                    } catch (Exception e) {
                      return false; // return false if failed
                    }
                  }
                }
                List<Uri> uris = new ArrayList<Uri>();
                uris.add(inputContentInfo.getContentUri());
                // The handler was built with this view as its callback in initializeMediaPicker.
                mediaHandler.onImagesSelected(uris);
                supported = true;
                return supported;
              }
            };
    // The wrapper routes commitContent calls from the keyboard to the callback and passes
    // everything else to the normal connection.
    return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
  }

  /**
   * Implemented by the owner to receive images committed from the keyboard, which are delivered
   * through onMediaSelected.
   */
  public interface MediaSelectionListener {
    void onKeyboardMediaSelected(List<PostImage> postImages);
  }
}
