/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.synora.android.shared.app;

public final class UserProfileManager$$ExternalSyntheticApiModelOutline0 {
}
