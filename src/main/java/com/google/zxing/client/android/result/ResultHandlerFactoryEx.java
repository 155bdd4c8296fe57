/*
 * Picks the ResultHandler for a decoded barcode from the type of its parsed content.
 * makeResultHandler first parses the raw Result with ZXing's ResultParser, then switches on the
 * resulting ParsedResultType and builds the matching handler around the CaptureActivityEx. The
 * product, ISBN and text handlers also receive the raw Result, while the others get only the
 * parsed one.
 */
package com.google.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivityEx;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactoryEx 
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private ResultHandlerFactoryEx() {}
	
	public static ResultHandler makeResultHandler(CaptureActivityEx activity, Result rawResult) 
	{
	    ParsedResult result = parseResult(rawResult);
	    ParsedResultType type = result.getType();
	    switch (type) 
	    {
	    	case ADDRESSBOOK:
	      		return new AddressBookResultHandler(activity, result);
	    	case EMAIL_ADDRESS:
	      		return new EmailAddressResultHandler(activity, result);
	    	case PRODUCT:
	    		return new ProductResultHandler(activity, result, rawResult);
	    	case URI:
	      		return new URIResultHandler(activity, result);
	    	case WIFI:
	      		return new WifiResultHandlerEx(activity, result);
	    	case GEO:
	      		return new GeoResultHandler(activity, result);
	    	case TEL:
	      		return new TelResultHandler(activity, result);
	    	case SMS:
	      		return new SMSResultHandler(activity, result);
	    	case CALENDAR:
	      		return new CalendarResultHandler(activity, result);
	    	case ISBN:
	      		return new ISBNResultHandler(activity, result, rawResult);
	    	case TEXT:
	     	// TEXT and every type without its own case land here, so an unlisted type still gets a
	     	// text handler.
	     	default:
	      		return new TextResultHandler(activity, result, rawResult);
	    }
	}
	
	private static ParsedResult parseResult(Result rawResult) 
	{
	    return ResultParser.parseResult(rawResult);
	}
}
