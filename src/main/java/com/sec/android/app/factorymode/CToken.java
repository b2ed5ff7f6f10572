/*
 * Pairs a token type, starting at EOS, with a numeric value starting at zero.
 */
package com.sec.android.app.factorymode;

class CToken {
	
	private token_type tokenId = token_type.EOS;
	
	private double tokenValue = 0;
	
}
