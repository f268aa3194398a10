/*
 * Stand-in for InMobi's error codes: the one the stand-in ads answer with.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
