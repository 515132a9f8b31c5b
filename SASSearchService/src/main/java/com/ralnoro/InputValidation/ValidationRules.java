/*
 * Checks one request value against its input definition and collects the resulting messages in
 * opValidationMessages. The constructor reports an empty value and parses the definition's
 * comma-separated type rules; validateInput then checks the characters and, after that, membership
 * in the valid values. A character rule is a literal character, an empty entry for whitespace, or
 * a name resolved at run time to a validator class called by reflection. A definition whose
 * message type is not "error" must carry a default value, and the value is replaced by that
 * default when a character fails. Callers read the messages through getOpValidationMessages after
 * validateInput.
 */
package com.ralnoro.InputValidation;

import com.ralnoro.InputValidation.ValidatorDT.DateValidator;
import com.ralnoro.InputValidation.datatypes.InputItemType;
import com.ralnoro.searchsas.Constants;
import com.ralnoro.searchsas.exception.DateFormatException;
import com.ralnoro.searchsas.exception.InvalidRuleDefExcepn;
import com.ralnoro.searchsas.exception.ValidationMessageDT;
import com.ralnoro.searchsas.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ValidationRules implements Constants {

	private static final String VALIDATOR_BASE_PKG = "com.ralnoro.InputValidation.ValidatorDT.";

	private static final String VALIDATOR_CLASS_SUFFIX = "Validator";
	
	private static final String VALIDATOR_METHOD_NAME = "validate";
	
	/**
	 * Multi-character rule names accepted without a wrong-type message; single characters and
	 * empty entries are never checked against it.
	 */
	private static List<String> validInputItemTypes = new ArrayList<String>();

	static {
		validInputItemTypes.add("AlphaNum");
		validInputItemTypes.add("Letter");
		validInputItemTypes.add("Number");
		validInputItemTypes.add("Date");
	}

	/**
	 * Trimmed entries of the definition's type rules, set by _setInputTypeRules from the
	 * constructor.
	 */
	private String[] inputRules;

	/**
	 * May be replaced by the default value when a character check fails, and the valid-values
	 * check then sees that default.
	 */
	private String requestValue;

	private InputItemType inputItemDefinition;

	private List<ValidationMessageDT> opValidationMessages = new ArrayList<ValidationMessageDT>();

	/**
	 * Constructor
	 * @param requestValue
	 * @param inputItem
	 * @param locale 
	 * @throws InvalidRuleDefExcepn 
	 */
	public ValidationRules(String requestValue, InputItemType inputItem, final Locale locale) throws InvalidRuleDefExcepn {
		
		// An empty value is reported here but still stored and checked further; for non-date types
		// the character loop then has nothing to test.
		if(StringUtils.isStringEmpty(requestValue)){
			String msgCode = "";
			String[] params = null;
			String defVal = inputItem.getInputItemDefaultVal();
			if(inputItem != null &&
					  !StringUtils.isStringEmpty(inputItem.getInputItemName())){
				
					// An "error" message needs only the item name, while any other message type
					// reports the default that takes the value's place, so a missing default is a
					// rule-file error and throws.
					if("error".equals(inputItem.getInputValMsgType().value())) {
						msgCode = "input.value.empty.error";
						params = new String[] {inputItem.getInputItemName()};
					} else {
						if(StringUtils.isStringEmpty(defVal)){
							throw new InvalidRuleDefExcepn("Default must be set if InputValMsgType is set as " + inputItem.getInputValMsgType().value());
						}
						msgCode ="input.value.empty.info";
						params = new String[] {
												inputItem.getInputItemName(),
												defVal
											  };
						}
				opValidationMessages.add(new ValidationMessageDT(inputItem.getInputValMsgType().value(), msgCode, params, locale));
			}
		}
		
		this.requestValue = requestValue;
		this.inputItemDefinition = inputItem;
		// Runs even for an empty value, so a wrong type name is always reported.
		_setInputTypeRules(inputItemDefinition.getInputItemType(), locale);
	}

	/**
	 * Validate the input values
	 * @throws DateFormatException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws InstantiationException 
	 * @throws InvalidRuleDefExcepn 
	 */
	public void validateInput(final Locale locale) throws DateFormatException, SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, InvalidRuleDefExcepn {
		// Characters are checked first because a failed character check can swap requestValue for
		// the default, and the valid-values check should then judge that default.
		_validateCharacters(locale);
		_validateValidValues(locale);
	}

	/**
	 * Validate for correct type of characters for a value.
	 * @param locale 
	 * @throws DateFormatException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws InstantiationException 
	 * @throws InvalidRuleDefExcepn 
	 */
	private void _validateCharacters(final Locale locale) throws DateFormatException, SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, InvalidRuleDefExcepn {
		// Only a first rule of "Date" selects this path; the whole value is checked against the
		// definition's date pattern instead of character by character.
		if("Date".equals(inputRules[0])){
			Boolean isValidFormat = DateValidator.validate(requestValue, inputItemDefinition.getInputDatePattern().value());
			if(!isValidFormat){
				String params[] = new String[] { 
													requestValue
													, inputItemDefinition.getInputItemName()
													, inputItemDefinition.getInputDatePattern().value()
				};
				
				opValidationMessages.add(
								new ValidationMessageDT(
											inputItemDefinition.getInputValMsgType().value(), 
											"input.date.format.invalid",
											params,
											locale
								)
				);
			}
		} else {
			// Each character must pass at least one rule. Example: rules "A,B" and value "ABCA":
			// 'A' and 'B' pass, 'C' fails, one message is added and the loop stops, so any later
			// bad character is not reported.
			char inputChars[] = requestValue.toCharArray();
			for(char ch : inputChars){
				if (!_validateOtherTypes(ch)) {
					String msgCode = "";
					String[] params = null;
					String defVal = inputItemDefinition.getInputItemDefaultVal();
					if("error".equals(inputItemDefinition.getInputValMsgType().value())) {
						msgCode = "input.value.invalid.error";
						params = new String[] {
												requestValue, inputItemDefinition.getInputItemName()
											  };
					}
					else {
						if(StringUtils.isStringEmpty(defVal)){
							throw new InvalidRuleDefExcepn("Default must be set if InputValMsgType is set as " + inputItemDefinition.getInputValMsgType().value());
						}
						msgCode = "input.value.invalid.info";
						params = new String[] { 
												requestValue
												, inputItemDefinition.getInputItemName(), defVal
											  };
					}
					opValidationMessages.add(new ValidationMessageDT(inputItemDefinition.getInputValMsgType().value(), msgCode, params, locale));
					// The default replaces the value whenever one exists, in the error case too,
					// and the valid-values check then uses it.
					if(!StringUtils.isStringEmpty(defVal)){
						requestValue = defVal;
					}
					break;
				}
			}
		}
	}
	

	/**
	 * Validate the request value to be in the map of valid values 
	 * @param locale 
	 * @throws InvalidRuleDefExcepn 
	 */
	private void _validateValidValues(final Locale locale) throws InvalidRuleDefExcepn {

		// With no valid values defined, any value that passed the character check is accepted
		// here.
		if(StringUtils.isStringEmpty(inputItemDefinition.getInputItemValidValues())){
			return;
		}
		
		String[] validVals = inputItemDefinition.getInputItemValidValues().split(",");
		// The default must be among the valid values; this runs on every call, even when the
		// request value is valid, so a bad definition always throws.
		if(!StringUtils.isStringInArr(inputItemDefinition.getInputItemDefaultVal(), validVals, true)){
			throw new InvalidRuleDefExcepn("The default value defined must be in valid values, if valid values is specified");
		}

		// The value is compared as it stands now, possibly already the default. Unlike the
		// character check, a failure here does not replace it. Example: valid values "asc,desc",
		// default "asc", value "up" with an info type gives parameters {name, asc}.
		if (!StringUtils.isStringInArr(requestValue, validVals, true)) {
			String msgCode = "";
			String[] params = null;
			String defVal = inputItemDefinition.getInputItemDefaultVal();
			if("error".equals(inputItemDefinition.getInputValMsgType().value())) {
				msgCode = "input.value.valid.vals.error";
				params = new String[] {
										inputItemDefinition.getInputItemName()
									  };
			}
			else {
				if(StringUtils.isStringEmpty(defVal)){
					throw new InvalidRuleDefExcepn("If valid values are specified, default value must be specified too");
				}
				msgCode = "input.value.valid.vals.info";
				params = new String[] {
										inputItemDefinition.getInputItemName(), defVal
									  };
			}
			opValidationMessages.add(new ValidationMessageDT(inputItemDefinition.getInputValMsgType().value(), msgCode, params, locale));

		}
	}

	/**
	 * Validate setting and checking the different rules for validation
	 * @param charToCheck
	 * @return
	 * @throws ClassNotFoundException 
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws InstantiationException 
	 */
	private boolean _validateOtherTypes(char charToCheck) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {

		boolean valChecks = false;
		// There are three rule forms. An empty entry allows whitespace (Character.isSpaceChar). A
		// single character allows that literal character. A longer entry names a validator class,
		// e.g. "Number" -> com.ralnoro.InputValidation.ValidatorDT.NumberValidator. A character passes
		// if any rule accepts it.
		for (String checkRule : inputRules) {
			if(StringUtils.isStringEmpty(checkRule) && Character.isSpaceChar(charToCheck)){
				valChecks = true;
				break;
			} else { 
				// Also reached for an empty rule with a non-space character; length 0 fits neither
				// branch, so that rule rejects it.
				if(checkRule.length() == 1) {
					if (checkRule.toCharArray()[0] == charToCheck) {
						valChecks = true;
						break;
					}
				}
				else if(checkRule.length() > 1){
					// The class is loaded and a new instance made for every character and rule
					// tested. It must declare, on itself rather than a superclass, a method
					// validate taking a Character (not char) and returning Boolean; setAccessible
					// lets that method be non-public. A missing class or method throws instead of
					// counting as a failed character.
					Class c = Class.forName(VALIDATOR_BASE_PKG + checkRule + VALIDATOR_CLASS_SUFFIX);
					Object object = c.newInstance();
					
					Method validatorMethod = c.getDeclaredMethod(VALIDATOR_METHOD_NAME, new Class[] { Character.class });
					
					validatorMethod.setAccessible(true);
				    Boolean returnVal = (Boolean)validatorMethod.invoke( object, new Character(charToCheck));
					if (returnVal) {
						valChecks = true;
						break;
					}
				}
			}
		}
		
		if(!valChecks){
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Set up the input type rules to match the information in inputItemDefinition
	 * @param locale 
	 */
	private void _setInputTypeRules(String inputTypeRules, final Locale locale) {
		
		// String.split drops trailing empty entries, so a whitespace rule written as a trailing
		// comma ("Letter,") vanishes, while "Letter, " keeps an entry that trims to empty.
		// Example: "Letter, ,-" gives Letter, an empty entry and "-".
		inputRules = inputTypeRules.split(",");
		
		for(int i = 0; i < inputRules.length; i++){
			String checkRule = inputRules[i].trim();
			inputRules[i] = inputRules[i].trim();
			// An unknown name is reported but stays in inputRules, so validateInput still tries to
			// load a validator class for it.
			if(checkRule.length() > 1 && !validInputItemTypes.contains(checkRule)){
				String[] params = new String[] {checkRule};
				opValidationMessages.add(new ValidationMessageDT("error", "input.definition.wrong.type", params, locale));
			}
		}
	}

	/**
	 * @return the opValidationMessages
	 */
	public List<ValidationMessageDT> getOpValidationMessages() {
		// Holds messages from the constructor and from validateInput, in the order they were
		// added.
		return opValidationMessages;
	}
}
