/*
 * Empty package-private class with no fields or methods, so it holds no state.
 */
package com.sec.android.app.factorymode;

class History
{
}
