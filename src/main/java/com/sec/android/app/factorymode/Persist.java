/*
 * Holds a Context and creates one History per instance.
 */
package com.sec.android.app.factorymode;

import android.content.Context;

class Persist
{
	Persist( Context context )
	{
		mContext = context;
	}
	private Context mContext;
	History history = new History();
}
