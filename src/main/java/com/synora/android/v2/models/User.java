/*
 * Deprecated serializable model with no fields or methods.
 */
package com.synora.android.v2.models;

import java.io.Serializable;

@Deprecated
public class User implements Serializable {
}
