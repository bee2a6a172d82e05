/*
 * Declares an empty final class with no fields or methods.
 */
package com.synora.android.shared.publish.compose.presenter;

public final class ThreadComposePresenter$$ExternalSyntheticApiModelOutline0 {}
