package com.ralladex.idahealth;

public enum NewScanImageTabActivity$TestAcceptance {
	OK,
	WRONGORIENTATION,
	CHECKORIENTATIONORINVALID,
	NOCLINE,
	NOCORTLINES,
	CONTINUE;
}
