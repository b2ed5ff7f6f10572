/*
 * Static helpers that sort expression characters into operators and digits and find where the last
 * operator or function token sits in a string. They also give read and clear access to a shared
 * origin string.
 */
package com.sec.android.app.factorymode;

class Cmyfunc {
	final static String []mStrTokens = {"(", ")", "abs"
                           ,      "^", "sin", "cos"
                           ,      "tan", "ln", "√"
                           ,      "%", "!", "log"
                           ,      "×" , "÷" ,"+"
                           ,      "-" };
	
	private static String mTrans = "";
	
	private static String mOrigin = "";
						   
		/**
		 * Takes the largest lastIndexOf over every token; with bContainToken it points at the
		 * token's last character, so for "1+sin" it gives 4 rather than 2. It returns -1 when no
		 * token occurs.
		 */
		static int whereLastToken(String strExp, boolean bContainToken)
		{
			int nFind = -1;
			int nTmp;
			for(int i = 0 ; i < mStrTokens.length ; i++)
			{
				nTmp = strExp.lastIndexOf(mStrTokens[i]);
				if(nTmp != -1)
				{
					if(bContainToken) nTmp += mStrTokens[i].length() - 1;
					if(nFind < nTmp) nFind = nTmp;
				}
			}
			return nFind;
		}
		

		static boolean isOpByTwo(char ch)
		{
			return ch == '+' || ch == '-' || ch=='×' || ch == '÷' || ch == '^' || ch == '%' || ch == '\u00ad';
		}
		

		static boolean isDigit(char ch)
		{
			// Besides 0 to 9, it also accepts e, E, π and comma, unlike isOnlyDigit.
			return (ch >= '0' && ch <= '9') || ch == 'e' || ch == 'π' || ch == 'E' || ch == ',';
		}

		
		static boolean isOnlyDigit(char ch)
		{
			return (ch >= '0' && ch <= '9') || ch == ',';
		}


		
		public static String getmOrigin() {
			return mOrigin;
		}

		public static void clearmOrigin() {
			Cmyfunc.mOrigin = "";
		}


}
