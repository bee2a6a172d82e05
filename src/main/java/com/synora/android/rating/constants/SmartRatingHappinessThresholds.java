/*
 * Integer thresholds for three usage tiers, each rising from happy to very happy to ecstatic: 1,
 * 3, 5 for small; 7, 12, 20 for medium; and 25, 40, 90 for large.
 */
package com.synora.android.rating.constants;

public class SmartRatingHappinessThresholds {
	public static final int 
		SMALL_USAGE_HAPPY_THRESHOLD = 1,
		SMALL_USAGE_VERY_HAPPY_THRESHOLD= 3,
		SMALL_USAGE_ECSTATIC_THRESHOLD = 5;
	
	public static final int 
		MEDIUM_USAGE_HAPPY_THRESHOLD = 7,
		MEDIUM_USAGE_VERY_HAPPY_THRESHOLD = 12,
		MEDIUM_USAGE_ECSTATIC_THRESHOLD = 20;
	
	public static final int 
		LARGE_USAGE_HAPPY_THRESHOLD = 25,
		LARGE_USAGE_VERY_HAPPY_THRESHOLD = 40,
		LARGE_USAGE_ECSTATIC_THRESHOLD = 90;
}
