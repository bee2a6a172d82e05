/*
 * Suggests and inserts account handles while the user types a mention into a MentionEditText. A
 * text watcher takes the word after the last '@' before the cursor and filters the local mentions
 * database by that word and the current service. When the word has at least three characters and
 * fewer than 20 local hits, a GetMentionsTask is started; its results are stored in the database
 * and queried again. Suggestions go either to a host MentionListener or into a horizontal strip
 * that the helper fills with pooled item views, and tapping one replaces the typed word with the
 * handle. Text changes have no effect until setSelectedAuthUids has set selectedAuths, and
 * setAccountAuthUid supplies the service and auth uid that every lookup uses.
 */
package com.synora.android.v1.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Auth;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives GetMentionsTask callbacks. The two getInstance factories decide whether suggestions are
 * forwarded to a listener or drawn into views owned by the helper.
 */
public class MentionHelper implements GetMentionsTask.GetMentionsListener {

    public MentionEditText editText;
    public MentionListener listener;
    public GetMentionsTask getMentionsTask;
    public MentionsDB mentionsDB;
    /**
     * Platform label taken from the auth uid suffix. It filters database lookups and is compared
     * with each mention's service to pick its badge.
     */
    public String service;
    public String authUid;
    /**
     * Word being searched by the latest server request. getMentionsOnSuccess compares the
     * response's search string with it to drop stale results.
     */
    public String storedMention;
    /**
     * True while the progress item is the last child of mentionsLayout, so it is added only once
     * and loadingMentionsFailed knows which child to remove.
     */
    public boolean mentionsLoading = false;
    /**
     * Once a fetch fails with a listener present, further loading and failure notices are
     * suppressed. setAccountAuthUid and local database hits clear it.
     */
    public boolean hasFetchMentionsFailed;
    public PublishPost.ComposeType composeType;
    public HorizontalScrollView horizontalScrollView;
    public LinearLayout mentionsLayout;
    public LayoutInflater layoutInflater;
    /**
     * When set, the edit text holds only the text after an implicit '@'. Detection and insertion
     * prepend an '@' and shift positions by one.
     */
    public boolean withoutAt;
    public boolean allowSpaceForMention;
    public boolean channelValidationForMention;
    public List<Auth> selectedAuths;
    public boolean isTailoredPost;


    /**
     * Listener variant: every visibility and list change is forwarded to the listener, and the
     * view fields stay null, so the helper's own drawing methods return early.
     */
    public static MentionHelper getInstance(MentionEditText editText, Context context, MentionListener listener, boolean withoutAt) {

        MentionHelper instance = new MentionHelper();

        instance.editText = editText;
        // Registering the watcher here means every edit runs the space rule and mention detection
        // from this point on.
        instance.editText.addTextChangedListener(instance.textWatcher);
        instance.mentionsDB = new MentionsDB(context);
        instance.listener = listener;
        instance.editText.setMentionHelper(instance);
        instance.withoutAt = withoutAt;

        return instance;
    }

    /**
     * Self-drawing variant: suggestions are inflated into mentionsLayout inside
     * horizontalScrollView. Both views must be non-null together because makeMentionsInvisible
     * checks only the layout.
     */
    public static MentionHelper getInstance(MentionEditText editText, Context context, LayoutInflater layoutInflater, HorizontalScrollView horizontalScrollView, LinearLayout mentionsLayout, boolean withoutAt) {

        MentionHelper instance = new MentionHelper();

        instance.editText = editText;
        instance.editText.addTextChangedListener(instance.textWatcher);
        instance.mentionsDB = new MentionsDB(context);
        instance.horizontalScrollView = horizontalScrollView;
        instance.mentionsLayout = mentionsLayout;
        instance.layoutInflater = layoutInflater;
        instance.editText.setMentionHelper(instance);
        instance.withoutAt = withoutAt;

        return instance;
    }

    /**
     * sets whether the compose is for Tailored post or not
     */
    public void setTailoredPostFlag(boolean flag) {
        isTailoredPost = flag;
    }

    /**
     * takes type of compose
     */
    public void setPostComposeType(PublishPost.ComposeType composeType) {
        this.composeType = composeType;
        // Mentions compose never allows spaces. Running this after setSelectedAuthUids also clears
        // the channel check that it computed.
        if (composeType == PublishPost.ComposeType.MENTIONS) {
            allowSpaceForMention = false;
            channelValidationForMention = false;
            editText.allowSpacesForMentions = false;
        }
    }

    public void setSelectedAuthUids(List<String> authUids) {
        selectedAuths = getSelectedServices(authUids);
        // Spaces are only allowed when the channels pass validation and the first uid's suffix
        // permits them. Mentions compose keeps the value forced by setPostComposeType.
        channelValidationForMention = validateSelectedAuthsForMentions(selectedAuths);
        if (composeType != PublishPost.ComposeType.MENTIONS) {
            allowSpaceForMention = channelValidationForMention ? allowSpaceForMentions(authUids) : false;
        }
    }


    /**
     * Builds one Auth per uid, in the same order, by looking each uid up in the signed-in user's
     * profile.
     */
    public final List<Auth> getSelectedServices(List<String> uids) {
        List<Auth> selectedAuths = new ArrayList<Auth>();
        for (String uid : uids) {
            selectedAuths.add(UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(uid));
        }
        return selectedAuths;
    }

    /**
     * true when one auth is selected, or when all selected auths share the same platform
     */
    public final boolean validateSelectedAuthsForMentions(List<Auth> auths) {
        // Compares each auth's platform with the next one, ignoring case, and stops at the first
        // mismatch. Example: TW, TW, FP gives true at i=0, then false and a break at i=1, so the
        // result is false. An empty list gives false.
        if (auths.size() > 1) {
            Boolean validate = false;
            for (int i = 0; i < auths.size(); i++) {
                if (i + 1 < auths.size()) {
                    if (auths.get(i).getPlatform().getValue()
                            .equalsIgnoreCase(auths.get(i + 1).getPlatform().getValue())) {
                        validate = true;
                    } else {
                        validate = false;
                        break;
                    }
                }
            }
            return validate;
        } else if (auths.size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * spaces are allowed in mentions only for facebook page and linkedin company auths
     */
    public final boolean allowSpaceForMentions(List<String> authUids) {
        if (authUids.size() > 0) {
            // Only the first uid's last three characters are examined. Example: a uid ending "-fp"
            // yields "-fp" and returns true. A uid shorter than three characters throws
            // StringIndexOutOfBoundsException.
            String authuid = authUids.get(0).substring(authUids.get(0).length() - 3);
            if (authuid.contains("-tw") || authuid.contains("-in")) {
                return false;
            } else if (authuid.contains("-fp") || authuid.contains("-lc")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setAccountAuthUid(String authUid) {
        // With no uid given, the first auth in the profile is used. If the profile has no auths,
        // the method returns and leaves every field as it was.
        if (authUid == null) {
            List<Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths();

            if (auths == null || auths.isEmpty()) {
                return;
            } else {
                authUid = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid();
            }
        }
        this.authUid = authUid;
        String authuid = authUid.substring(authUid.length() - 3);
        // A new account clears the failure flag, so a later fetch failure is reported again.
        hasFetchMentionsFailed = false;

        // The service is set from the uid's last three characters. A suffix matching none of the
        // four leaves the previous service in place.
        if (authuid.contains("-in")) {
            service = "INSTAGRAM";
        } else if (authuid.contains("-tw")) {
            service = "TWITTER";
        } else if (authuid.contains("-fp")) {
            service = "FACEBOOK PAGE";
        } else if (authuid.contains("-lc")) {
            service = "LINKEDIN COMPANY";
        }
    }

    public void updatePriority(String handle) {
        // Raises the stored priority of the picked entry. The click listener passes the item's
        // tag, which addMentionsViews sets to the mention id.
        mentionsDB.updateMentionPriority(handle);
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any exception from detection, including one from selectedAuths not yet being set, is
            // swallowed, so typing itself is never interrupted.
            try {
                handleSpaceWhileComposingMentions();
                if (selectedAuths.size() > 0) {
                    // Here start is where the change began and count is how many characters were
                    // inserted, so start plus count is the end of the new text.
                    detectMention(s.toString(), start, before, count);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Applies the space rule for mentions to the edit text; mentions compose never allows spaces
     */
    private void handleSpaceWhileComposingMentions() {
        // Reapplied on every keystroke so the edit text follows allowSpaceForMention even if it
        // changed after setup.
        if (composeType != PublishPost.ComposeType.MENTIONS) {
            editText.allowSpacesForMentions = allowSpaceForMention;
        } else {
            editText.allowSpacesForMentions = false;
        }
    }

    public final void detectMention(String text, int cursorPosition, int before, int added) {
        if (withoutAt) {
            text = "@" + text;
            cursorPosition = cursorPosition + 1;
        }
        // Only text up to the end of the just-inserted characters is searched, so an '@' after the
        // cursor is ignored. Example: typing 'o' at 5 in "hi @jo" gives "hi @jo", length 6, with
        // the '@' at 3.
        String composedString = text.substring(0, cursorPosition + added);
        int actualPosition = composedString.length();

        int index = composedString.lastIndexOf('@');
        if (index != -1) {
            // The '@' was the last character typed, so the whole cached list for the service is
            // shown by querying with an empty handle.
            if (index == actualPosition - 1) {
                //@ symbol added display mentions from the local cache
                ArrayList<MentionUserVo> mentions = getMentionsFromDB("");
                if (mentions.size() > 0) {
                    if (listener != null) {
                        hasFetchMentionsFailed = false;
                        // Mentions compose and tailored posts never show suggestions. The list is
                        // hidden even when there are matches.
                        if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                            listener.makeMentionsVisible();
                            listener.setMentionsFromDB(mentions);
                        } else {
                            listener.makeMentionsInvisible();
                        }
                    } else {
                        if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                            makeMentionsVisible();
                            setMentionsFromDB(mentions);
                        } else {
                            makeMentionsInvisible();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.makeMentionsInvisible();
                    } else {
                        makeMentionsInvisible();
                    }
                }
            } else {
                //compute the string after '@'
                int forwardPosition = index + 1;
                // The scan stops at a newline, and also at a space unless spaces are allowed.
                // Reaching the cursor means the cursor is still inside the mention word.
                while (forwardPosition < actualPosition) {
                    if (allowSpaceForMention) {
                        if (text.charAt(forwardPosition) == '\n') {
                            break;
                        }
                    } else {
                        if (text.charAt(forwardPosition) == ' ' || text.charAt(forwardPosition) == '\n') {
                            break;
                        }
                    }
                    forwardPosition++;
                }
                // If a space or newline ended the word before the cursor, the cursor is past the
                // mention and nothing is looked up or changed. Example: "hi @jo" with the cursor
                // at 6 scans 4..5 and gives "jo".
                if (forwardPosition == actualPosition) {
                    String mentionString = text.substring(index + 1, forwardPosition);
                    // Saved before any request is made, so a response for an older, shorter word
                    // fails the match in getMentionsOnSuccess.
                    storedMention = String.copyValueOf(mentionString.toCharArray());
                    int mentionLength = mentionString.length();

                    ArrayList<MentionUserVo> mentions = getMentionsFromDB(mentionString);
                    if (mentions.size() > 0) {
                        if (listener != null) {
                            hasFetchMentionsFailed = false;
                            if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                                listener.makeMentionsVisible();
                                listener.setMentionsFromDB(mentions);
                            } else {
                                listener.makeMentionsInvisible();
                            }
                        } else {
                            if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                                makeMentionsVisible();
                                setMentionsFromDB(mentions);
                            } else {
                                makeMentionsInvisible();
                            }
                        }
                    }

                    // A server lookup needs at least three typed characters and fewer than 20
                    // local matches. Example: "jo" has length 2, so only the cache is used.
                    if (mentionLength >= 3 && mentions.size() < 20) {
                        if (listener != null) {
                            // After a failure, the listener gets no new loading indicator, but the
                            // request is still sent so a later success can fill the list.
                            if (!hasFetchMentionsFailed) {
                                if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                                    listener.makeMentionsVisible();
                                    listener.loadingMentionsStarted();
                                } else {
                                    listener.makeMentionsInvisible();
                                }
                            }
                            getMentionsFromServer(mentionString);
                        } else {
                            // Without a listener, mentions compose and tailored posts skip the
                            // server request entirely, unlike the listener branch above.
                            if (composeType != PublishPost.ComposeType.MENTIONS && !isTailoredPost) {
                                makeMentionsVisible();
                                loadingMentionsStarted();
                                getMentionsFromServer(mentionString);
                            } else {
                                makeMentionsInvisible();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * @return ArrayList<MentionUserVo> from db
     */
    public final ArrayList<MentionUserVo> getMentionsFromDB(String handle) {
        return mentionsDB.getMentions(handle, service);
    }


    public final void getMentionsFromServer(String handle) {
        // Cancelling the previous task leaves at most one request in flight from this helper. The
        // task is given the handle first and the auth uid second.
        if (getMentionsTask != null) {
            getMentionsTask.cancel(true);
        }
        getMentionsTask = new GetMentionsTask();
        getMentionsTask.setListener(this);
        getMentionsTask.execute(new String[]{handle, authUid});
    }


    @Override
    public void getMentionsOnSuccess(ArrayList<MentionUserVo> mentions, String searchString) {
        // Responses whose search string does not match the latest query (ignoring case) are
        // ignored. An empty result still reloads the cached matches, which ends the loading state.
        if (searchString.equalsIgnoreCase(storedMention)) {

            // A null list leaves the current state, including any loading indicator, unchanged.
            if (mentions != null) {

                // Stores the fetched entries and then re-queries, so the shown list merges server
                // and cached matches under the database's filtering and ordering.
                mentionsDB.updateOrInsertMentions(mentions);

                //reload the matching mentions from the db after storing the fetched ones
                ArrayList<MentionUserVo> mentionsFromDB = mentionsDB.getMentions(searchString, service);
                if (mentionsFromDB.size() > 0) {
                    if (listener != null) {
                        listener.setMentionsFromDB(mentionsFromDB);
                    } else {
                        setMentionsFromDB(mentionsFromDB);
                    }
                } else {
                    if (listener != null) {
                        listener.makeMentionsInvisible();
                    } else {
                        makeMentionsInvisible();
                    }
                }
            }
        }
    }

    @Override
    public void getMentionsOnFailed() {
        // With a listener, only the first failure in a row is reported. Without one, the helper's
        // own progress item is removed each time.
        if (listener != null) {
            if (!hasFetchMentionsFailed) {
                listener.loadingMentionsFailed();
            }
            hasFetchMentionsFailed = true;
        } else {
            loadingMentionsFailed();
        }
    }

    public void makeMentionsViewInvisible() {
        if (listener != null) {
            listener.makeMentionsInvisible();
        } else {
            makeMentionsInvisible();
        }
    }

    /**
     * Drops the references to views, the listener, the database and the task. The helper should
     * not be used after this, since every method dereferences them.
     */
    public void dispose() {
        editText = null;
        listener = null;
        getMentionsTask = null;
        mentionsDB = null;
        service = null;
        authUid = null;
        storedMention = null;
        horizontalScrollView = null;
        mentionsLayout = null;
        layoutInflater = null;
    }

    public final void setMentionsFromDB(ArrayList<MentionUserVo> mentions) {
        if (mentionsLayout == null) return;
        // Children go back to the shared pool before removal so addMentionsViews can reuse them.
        // The pool skips the progress item.
        MentionViewPool.addAllViews(mentionsLayout);
        mentionsLayout.removeAllViews();
        // Replacing all children also removes any progress item, so the loading flag must be
        // cleared to match.
        mentionsLoading = false;
        addMentionsViews(mentions);
    }

    public final void makeMentionsVisible() {
        if (horizontalScrollView == null) return;
        horizontalScrollView.setVisibility(View.VISIBLE);
        // Scrolls back to the first item so the best matches are in view after the list changes.
        horizontalScrollView.smoothScrollTo(0, 0);
    }

    public final void makeMentionsInvisible() {
        if (mentionsLayout == null) return;
        MentionViewPool.addAllViews(mentionsLayout);
        mentionsLayout.removeAllViews();
        mentionsLoading = false;
        // INVISIBLE rather than GONE, so the strip keeps its space and the surrounding layout does
        // not shift.
        horizontalScrollView.setVisibility(View.INVISIBLE);
    }

    public final void loadingMentionsStarted() {
        if (mentionsLayout == null) return;
        if (!mentionsLoading) {
            mentionsLoading = true;
            View progressBar = layoutInflater.inflate(R.layout.v1_mentions_progress_item, null);
            // The "loading" tag lets MentionViewPool.addAllViews leave this view out of the pool
            // of reusable mention items.
            progressBar.setTag("loading");

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            mentionsLayout.addView(progressBar, lp);
        }
    }

    public final void loadingMentionsFailed() {
        if (mentionsLayout == null) return;
        if (mentionsLoading) {
            mentionsLoading = false;
            // The progress item was appended after any mention items, so it is the last child. If
            // it was the only child, the strip is hidden.
            mentionsLayout.removeViewAt(mentionsLayout.getChildCount() - 1);
            if (mentionsLayout.getChildCount() == 0) {
                makeMentionsInvisible();
            }
        }
    }

    public View.OnClickListener mentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the mention id set in addMentionsViews. The handle to insert is read
            // from the item's handle text instead.
            String tag = (String) v.getTag();
            updatePriority(tag);

            int cursorPosition = editText.getSelectionStart();
            String text = editText.getText().toString();
            if (withoutAt) {
                text = "@" + text;
                cursorPosition = cursorPosition + 1;
            }
            String user_handle = ((TextView) v.findViewById(R.id.mentions_user_handle)).getText().toString();
            int selectionStart = cursorPosition - 1;

            // search backwards for the '@' before the cursor
            while (text.charAt(selectionStart) != '@') {
                selectionStart = selectionStart - 1;
            }

            String composedString = "";
            int index = selectionStart + 1;
            if (cursorPosition != text.length()) {
                // Keeps everything up to and including the '@', inserts the handle and a space,
                // then appends the text after the cursor. Example: "hi @jo there", cursor 6,
                // handle "john" gives "hi @john  there".
                composedString = text.substring(0, index) + user_handle + " " + text.substring(cursorPosition);
            } else {
                composedString = text.substring(0, index) + user_handle + " ";
            }

            // Puts the cursor just after the inserted space. In the example, 5 + 4 + 1 = 10. The
            // withoutAt branch removes the prepended '@' and shifts the cursor back by one.
            int updatedPosition = index + user_handle.length() + 1;
            if (withoutAt) {
                editText.setText(composedString.substring(1));
                editText.setSelection(updatedPosition - 1);
            } else {
                editText.setText(composedString);
                editText.setSelection(updatedPosition);
            }
            makeMentionsInvisible();
        }
    };


    public final void addMentionsViews(ArrayList<MentionUserVo> mentions) {
        if (mentionsLayout == null) return;
        // Each item comes from the pool when possible, so every field and image below is set again
        // to overwrite the values left from a previous mention.
        for (MentionUserVo mention : mentions) {

            View mentionItem = MentionViewPool.getView(layoutInflater);
            mentionItem.setTag(mention.getId());

            // The placeholder stands in for a missing, loading or failed avatar, and avatars are
            // cached on disc.
            DisplayImageOptions pictureImageDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.v1_ic_takeoff_t_placeholder)
                    .showImageOnLoading(R.drawable.v1_ic_takeoff_t_placeholder)
                    .showImageOnFail(R.drawable.v1_ic_takeoff_t_placeholder)
                    .cacheOnDisc(true)
                    .build();
            ImageLoader.getInstance().displayImage(
                    mention.getImage(),
                    (ImageView) mentionItem.findViewById(R.id.mentions_user_image),
                    pictureImageDisplayOptions);

            // Service names are compared ignoring case. An unknown service clears the badge, which
            // also removes one left over on a reused view.
            if (mention.getService().equalsIgnoreCase("INSTAGRAM")) {
                ((ImageView) mentionItem.findViewById(R.id.mentions_network_image)).setImageResource(R.drawable.v1_warning_instagram);
            } else if (mention.getService().equalsIgnoreCase("TWITTER")) {
                ((ImageView) mentionItem.findViewById(R.id.mentions_network_image)).setImageResource(R.drawable.v1_ic_mention_twitter);
            } else if (mention.getService().equalsIgnoreCase("FACEBOOK PAGE")) {
                ((ImageView) mentionItem.findViewById(R.id.mentions_network_image)).setImageResource(R.drawable.v1_ic_mention_facebook);
            } else if (mention.getService().equalsIgnoreCase("LINKEDIN COMPANY")) {
                ((ImageView) mentionItem.findViewById(R.id.mentions_network_image)).setImageResource(R.drawable.v1_ic_mention_linkedin);
            } else {
                ((ImageView) mentionItem.findViewById(R.id.mentions_network_image)).setImageBitmap(null);
            }

            ((TextView) mentionItem.findViewById(R.id.mentions_user_handle)).setText(mention.getScreenName());
            ((TextView) mentionItem.findViewById(R.id.mentions_user_name)).setText(mention.getName());

            mentionItem.setOnClickListener(mentionClickListener);
            mentionsLayout.addView(mentionItem);
        }
    }

    /**
     * Implemented by hosts that draw suggestions themselves. When a listener is set, the helper
     * calls these methods instead of its own methods of the same names.
     */
    public interface MentionListener {
        void setMentionsFromDB(ArrayList<MentionUserVo> mentions);

        void loadingMentionsStarted();

        void loadingMentionsFailed();

        void makeMentionsVisible();

        void makeMentionsInvisible();
    }

    public static class MentionViewPool {
        /**
         * Static, so the pool of item views is shared by every helper in the process. Views are
         * added and taken from it on the UI thread only.
         */
        public static ArrayList<View> views = new ArrayList<>();

        public static View getView(LayoutInflater layoutInflater) {
            View view;
            // Reuses the first pooled view when one is available and inflates a new item
            // otherwise.
            if (views.size() > 0) {
                view = views.get(0);
                views.remove(view);
            } else {
                view = layoutInflater.inflate(R.layout.v1_mentions_single_item, null);
            }
            return view;
        }

        /**
         * Collects every child whose tag is not "loading". It casts each tag to String, and the
         * views are still attached to the layout until the caller removes them.
         */
        public static void addAllViews(LinearLayout mentionsScrollView) {
            if (mentionsScrollView != null) {
                for (int i = 0; i < mentionsScrollView.getChildCount(); i++) {
                    View view = mentionsScrollView.getChildAt(i);
                    if (!((String) view.getTag()).equalsIgnoreCase("loading")) {
                        views.add(view);
                    }
                }
            }
        }
    }
}
