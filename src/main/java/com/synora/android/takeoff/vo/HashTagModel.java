/*
 * An empty class with no fields or methods.
 */
package com.synora.android.takeoff.vo;

public class HashTagModel {
}
