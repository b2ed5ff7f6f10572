/*
 * Holds the working state of one expression: an infix text buffer, two fixed arrays of 256 tokens
 * for infix and postfix form, a cursor, a result value and its own SyntaxException object. It also
 * carries two constant tables of doubles.
 */
package com.sec.android.app.factorymode;

class CExpression {

	/**
	 * Fourteen coefficients; nothing reads them.
	 */
	final static double GAMMA[] = {
        57.15623566586292, 
        -59.59796035547549, 
        14.136097974741746, 
        -0.4919138160976202, 
        3.399464998481189e-05, 
        4.652362892704858e-05, 
        -9.837447530487956e-05, 
        0.0001580887032249125, 
        -0.00021026444172410488, 
        0.00021743961811521265, 
        -0.0001643181065367639, 
        8.441822398385275e-05, 
        -2.6190838401581408e-05, 
        3.6899182659531625e-06 };
	
	 /**
	  * Entry k holds (8k)! as a double: entry 1 is 8! = 40320 and entry 2 is 16!; the last, 168!,
	  * is near the top of the double range, so the next multiple, 176!, would overflow to
	  * infinity.
	  */
	 final static double FACT[]={	
         1.0,
         40320.0,
         2.0922789888E13,
         6.204484017332394E23,
         2.631308369336935E35,
         8.159152832478977E47,
         1.2413915592536073E61,
         7.109985878048635E74,
         1.2688693218588417E89,
         6.1234458376886085E103,
         7.156945704626381E118,
         1.8548264225739844E134,
         9.916779348709496E149,
         1.0299016745145628E166,
         1.974506857221074E182,
         6.689502913449127E198,
         3.856204823625804E215,
         3.659042881952549E232,
         5.5502938327393044E249,
         1.3113358856834524E267,
         4.7147236359920616E284,
         2.5260757449731984E302,
     };
	 
	 int Cursor;
	 
	 private double value;
	 
	 private StringBuilder infixStringExp = new StringBuilder();
	 private CToken[] infixTokenExp;
	 private CToken[] postfixTokenExp;
	
	 private SyntaxException exception = new SyntaxException();
	 
	 
	 /**
	  * Fills all 256 slots of both token arrays with fresh CTokens, so any index from 0 to 255 can
	  * be read without a null check.
	  */
	 CExpression() {
		 
			this.Cursor = 0;
			this.value = 0;
			
			infixTokenExp = new CToken[256];
			postfixTokenExp = new CToken[256];
			
			for (int i = 0 ; i < 256 ; i++ )
			{
				infixTokenExp[i] = new CToken();
				postfixTokenExp[i] = new CToken();
				
			}
	 }
	 
}
