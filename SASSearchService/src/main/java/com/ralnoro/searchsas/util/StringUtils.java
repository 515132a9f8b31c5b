package com.ralnoro.searchsas.util;

/**
 * Utility Methods for String objects
 * Ex: For checking if Given String is Null or Empty
 * <p/>for checking if Given String matches any String in an Array
 *
 */
public class StringUtils {
	
	/**
	 * Returns true if given string is null or empty, otherwise false
	 * @param string - String to run a check on
	 * @return boolean True if the given String is null or empty, or false
	 */
	public static boolean isStringEmpty (String string) {
		if (string != null && string.length() > 0) {
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Checks if a String Check for a value in Given String Array (Candidate)
	 * @param stringToSearch - String to Search in Given String Array
	 * @param candidateArr - Given String Array to Search
	 * @param isCaseSensitive - Flag to Indicate Search is Case Sensitive or Not
	 * @return boolean True if the string is present in given Candidate Array
	 */
	public static boolean isStringInArr(String stringToSearch, String[] candidateArr, boolean isCaseSensitive){
		// A null or empty array, or a null search string, gives false.
		if ( !(candidateArr!=null && candidateArr.length!=0) || stringToSearch==null){
			return false;
		}
		
		for (String candidate : candidateArr) {
			if(isCaseSensitive){
				// Both sides are trimmed first, so " a" matches "a ". A null element in the array
				// throws NullPointerException.
				if (stringToSearch.trim().equals(candidate.trim())){
					return true;
				}
			}
			else{
				//Case-insensitive comparison
				if (stringToSearch.trim().equalsIgnoreCase(candidate.trim())){
					return true;
				}
			}
		}
		
		return false;
	}
	
}
