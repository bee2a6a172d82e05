/*
 * Declares an empty public final class with no declared fields or methods.
 */
package com.synora.android.shared.publish.hashtagManager.presenter;

public final class HashtagManagerPresenter$$ExternalSyntheticBackport0 {}
