/*
 * Reports whether one character is a Unicode letter; digits are excluded.
 */
package com.ralnoro.InputValidation.ValidatorDT;

public class LetterValidator {

	public Boolean validate(Character charToCheck)
	{
		if (Character.isLetter(charToCheck))
			return true;
		else
			return false;
	}
}
