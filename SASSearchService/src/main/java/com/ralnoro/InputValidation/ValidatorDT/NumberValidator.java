/*
 * Reports whether one character is a Unicode digit, not only ASCII.
 */
package com.ralnoro.InputValidation.ValidatorDT;

public class NumberValidator {

	public Boolean validate(Character charToCheck)
	{
		if (Character.isDigit(charToCheck))
			return true;
		else
			return false;
	}
}
