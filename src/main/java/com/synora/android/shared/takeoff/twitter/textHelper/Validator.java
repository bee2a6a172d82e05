package com.synora.android.shared.takeoff.twitter.textHelper;

/**
 * Measures a post's text as Twitter counts it; the work is done by the twitter-text library's
 * validator.
 */
public class Validator extends com.twitter.twittertext.Validator {
}
