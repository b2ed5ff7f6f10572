/*
 * Checked exception with no members of its own; only the implicit no-argument constructor exists.
 */
package com.sec.android.app.factorymode;

class SyntaxException extends Exception
{
}
