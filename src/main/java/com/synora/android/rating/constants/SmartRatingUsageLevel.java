/*
 * Bounds of the small, medium and large usage tiers. The values 5 and 20 each close one tier and
 * open the next, and the large tier has no upper limit.
 */
package com.synora.android.rating.constants;

public class SmartRatingUsageLevel {
	public static final int
		SMALL_USAGE_LOWER_LIMIT = 0,
		SMALL_USAGE_UPPER_LIMIT = 5;

	public static final int
		MEDIUM_USAGE_LOWER_LIMIT = 5,
		MEDIUM_USAGE_UPPER_LIMIT = 20;

	public static final int
		LARGE_USAGE_LOWER_LIMIT = 20;
}
