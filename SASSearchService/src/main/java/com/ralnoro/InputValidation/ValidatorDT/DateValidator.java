package com.ralnoro.InputValidation.ValidatorDT;

import com.ralnoro.searchsas.exception.DateFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateValidator {
	
	public static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";
	
	/**
	 * Only the pattern's length is checked, so any eight-character pattern passes; any other
	 * length throws DateFormatException before parsing.
	 */
	public static Boolean validate(String dateToCheck, String newformat) throws DateFormatException
	{
		// Per call: SimpleDateFormat is not thread-safe, and a formatter set for another pattern must not stay.
		String format = DEFAULT_DATE_FORMAT;
		SimpleDateFormat sdfFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		
		if(newformat.length() == DEFAULT_DATE_FORMAT.length() && DEFAULT_DATE_FORMAT.equals(DEFAULT_DATE_FORMAT))
		{
			format = newformat;
		} else {
			throw new DateFormatException("The date format specified in the validation XML is wrong");
		}
		
		if( !DEFAULT_DATE_FORMAT.equals(format)){
			sdfFormat = new SimpleDateFormat(format);
		}
		// Strict: a month or day out of range (e.g. 20241345) is invalid instead of rolled over.
		sdfFormat.setLenient(false);
		try
		{
			// parse ignores trailing text, so the length check rejects it, e.g. "202401150" has
			// nine characters against eight.
			if (dateToCheck.length() != format.length())
				return false;
			else
				sdfFormat.parse(dateToCheck);
		}
		catch( ParseException e )
		{
			return false;
		}
		
		return true;
		
	}

}
