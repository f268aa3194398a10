/*
 * Stand-in for Tapjoy's listener told when points were earned.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
