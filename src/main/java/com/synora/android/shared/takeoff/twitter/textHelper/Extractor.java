package com.synora.android.shared.takeoff.twitter.textHelper;

/**
 * Finds hashtags, mentions and URLs (with their indices) in a post's text, as Twitter counts
 * them; the work is done by the twitter-text library's extractor.
 */
public class Extractor extends com.twitter.twittertext.Extractor {
}
