package com.ralladex.idahealth;

public enum NewScanImageTabActivity$TestIndication {

	GREEN,
	YELLOW,
	RED,
	GREY;
}
