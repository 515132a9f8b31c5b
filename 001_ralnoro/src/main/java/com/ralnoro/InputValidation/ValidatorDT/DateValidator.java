package com.ralnoro.InputValidation.ValidatorDT;

import com.ralnoro.searchsas.exception.DateFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateValidator {
	
	public static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";
	private static SimpleDateFormat sdfFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
	private static String format = DEFAULT_DATE_FORMAT;
	
	/**
	 * Only the pattern's length is checked, so any eight-character pattern passes; any other
	 * length throws DateFormatException before parsing.
	 */
	public static Boolean validate(String dateToCheck, String newformat) throws DateFormatException
	{
		
		if(newformat.length() == DEFAULT_DATE_FORMAT.length() && DEFAULT_DATE_FORMAT.equals(DEFAULT_DATE_FORMAT))
		{
			format = newformat;
		} else {
			throw new DateFormatException("The date format specified in the validation XML is wrong");
		}
		
		if( !DEFAULT_DATE_FORMAT.equals(format)){
			sdfFormat = new SimpleDateFormat(format);
		}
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
