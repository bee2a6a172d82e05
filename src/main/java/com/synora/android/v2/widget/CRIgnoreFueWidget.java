/*
 * Declares an empty type, which its binding class uses only as a target.
 */
package com.synora.android.v2.widget;

public class CRIgnoreFueWidget {
}
