/*
 * Pairs a base and an edited string; toString yields only the base.
 */
package com.sec.android.app.factorymode;

class HistoryEntry  
{
	private String mBase;
	private String mEdited;
	HistoryEntry (String base, String edited) {
		mBase = base;
		mEdited = edited; 
	}
	
	public String toString() { 
		return mBase; 
	}

}
