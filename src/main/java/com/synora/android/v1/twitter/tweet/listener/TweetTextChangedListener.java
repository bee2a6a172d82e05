/*
 * Recomputes the remaining tweet length after every edit with JUFUtil.tweetLengthRemaining, then
 * writes it to the counter and toggles the send button. Only afterTextChanged does work; the other
 * two TextWatcher methods are empty.
 */
package com.synora.android.v1.twitter.tweet.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.synora.android.shared.util.JUFUtil;

/**
 * Keeps a tweet's remaining-characters counter up to date and disables the send button while the
 * text is too long.
 */
public class TweetTextChangedListener implements TextWatcher {

    public Button sendButton;
    public TextView countTextView;

    public TweetTextChangedListener(Button sendButton, TextView countTextView) {
        this.sendButton = sendButton;
        this.countTextView = countTextView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int remaining = JUFUtil.tweetLengthRemaining(s.toString());
        // Turned into a String first, because setText with an int would be read as a resource id.
        countTextView.setText("" + remaining);
        // Zero remaining still allows sending; only a negative count disables the button.
        sendButton.setEnabled(remaining >= 0);
    }
}
