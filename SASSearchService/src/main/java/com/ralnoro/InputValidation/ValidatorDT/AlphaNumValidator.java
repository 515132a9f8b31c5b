/*
 * Reports whether one character is a Unicode letter or digit.
 */
package com.ralnoro.InputValidation.ValidatorDT;

public class AlphaNumValidator {

	public Boolean validate(Character charToCheck)
	{
		if (Character.isLetterOrDigit(charToCheck))
			return true;
		else
			return false;
	}
}
