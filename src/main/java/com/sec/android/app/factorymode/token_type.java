package com.sec.android.app.factorymode;

/**
 * Token kinds. Each constant's ordinal follows its position in this list.
 */
enum token_type
{
	LPARAM, 	// (
	RPARAM, 	// )
	ABS,		//ABS
	SQUARE,
	SIN,		//SIN
	COS,		//COS
	TAN,		//TAN
	LN,			//LN
	ROOT,
	PERSENTAGE,
	FACT,		//!
	LOG,		//LOG
	SIGN,		//SIGN
	MULTI, 		// x
	DIVIDE,		// ÷
	PLUS, 		// +
	MINUS,		// -
	OPERAND, 	// Operand
	EOS, 		// End of string
	ENDMARKER
}
