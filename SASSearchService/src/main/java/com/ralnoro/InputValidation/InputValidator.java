/*
 * Validates a map of request parameter names to values against the shared rules held by
 * InputValidationHandler and returns the messages produced. For each parameter that has an input
 * definition, validateInputs first asks _validateMutexRelation whether another parameter in the
 * same request hides or forbids it. Only if that yields no message are the per-item rules in
 * ValidationRules applied. validateInputs stores the handler in a static field before
 * _validateMutexRelation reads it, so that method must only be reached through validateInputs.
 */
package com.ralnoro.InputValidation;

import com.ralnoro.InputValidation.datatypes.InputItemType;
import com.ralnoro.InputValidation.datatypes.MemberItemType;
import com.ralnoro.InputValidation.datatypes.SourceItemType;
import com.ralnoro.searchsas.Constants;
import com.ralnoro.searchsas.exception.DateFormatException;
import com.ralnoro.searchsas.exception.InvalidRuleDefExcepn;
import com.ralnoro.searchsas.exception.ValidationMessageDT;
import com.ralnoro.searchsas.util.StringUtils;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class InputValidator implements Constants {
	
	private static InputValidationHandler inputHandler;

	
	/**
	 * Used to validate the input request and returns a List of validation messages
	 * @param reqValsMap
	 * @param locale 
	 * @return
	 * @throws FileNotFoundException 
	 * @throws JAXBException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws DateFormatException 
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws InstantiationException 
	 * @throws InvalidRuleDefExcepn 
	 */
	public static List<ValidationMessageDT> validateInputs(Map<String, String> reqValsMap, final Locale locale) throws FileNotFoundException, JAXBException, SecurityException, IllegalArgumentException, DateFormatException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, InvalidRuleDefExcepn {
		
		List<ValidationMessageDT> opMessages = new ArrayList<ValidationMessageDT>();
		
		// The handler is built on the first call and reused; problems reading the rule file
		// surface here as the declared exceptions.
		inputHandler = InputValidationHandler.getInstance();
		List<InputItemType> inpDefs = inputHandler.getInputDefinitions();
		// When the rule file has no InputDefinitions, nothing is validated and the list comes back
		// empty.
		if(inpDefs != null){
			for(String reqKey : reqValsMap.keySet()){
				// Null values are skipped, but an empty string goes on so that ValidationRules can
				// report it as empty.
				if(reqValsMap.get(reqKey) != null){
					
					InputItemType inputItem = _getReqDefnFromList(reqKey, inpDefs);
					
					// Parameters with no definition are ignored, not reported.
					if(inputItem != null){
						
						ValidationMessageDT mutexValidation = _validateMutexRelation(inputItem, reqValsMap, locale);
						// A mutual exclusion message takes the place of the ordinary checks for
						// this parameter.
						if(mutexValidation != null){
							opMessages.add(mutexValidation);
						} else {
							ValidationRules validationRule = new ValidationRules(reqValsMap.get(reqKey), inputItem, locale);
							validationRule.validateInput(locale);
							List<ValidationMessageDT> msgs = validationRule.getOpValidationMessages();
							if(!msgs.isEmpty()){
								opMessages.addAll(msgs);
							}
						}
					}
				}
			}
		}
		return opMessages;
	}
	
	/**
	 * Validates for a value which has mutual esclusion conditions
	 * @param inputItem
	 * @param reqValsMap
	 * @return
	 */
	private static ValidationMessageDT _validateMutexRelation(
			InputItemType inputItem, Map<String, String> reqValsMap, final Locale locale) {
		
		SourceItemType mutexSrcItem = null;
		MemberItemType memItem = null;
		// Candidates are sources that mention this item with matching member and source values, as
		// selected by getSourceTypeForMemType.
		List<SourceItemType> mutexSrcItemList = inputHandler.getSourceTypeForMemType(inputItem.getInputItemName(), reqValsMap);
		
		if(mutexSrcItemList.isEmpty()){
			return null;
		} else {
			// Only sources whose own parameter has a non-empty value in the request count; with
			// several, the loop keeps the last, in the map's key iteration order.
			for(SourceItemType tmpSrcItem : mutexSrcItemList){
				if(!StringUtils.isStringEmpty(reqValsMap.get(tmpSrcItem.getSourceItemName()))){
					mutexSrcItem = tmpSrcItem;
				}
			}
			if(mutexSrcItem == null) {
				return null;
			}
		}
		
		// The chosen source came from getSourceTypeForMemType, so at least one of its members
		// matches here by name and value and memItem gets set; the first match is used.
		for(MemberItemType tmpMemItem : mutexSrcItem.getMemberItem()){
			if(
					tmpMemItem.getMemberName().equals(inputItem.getInputItemName()) &&
						(
							StringUtils.isStringEmpty(tmpMemItem.getMemberValue()) ||
								tmpMemItem.getMemberValue().equals(reqValsMap.get(tmpMemItem.getMemberName()))
						)
			){
				memItem = tmpMemItem;
				break;
			}
		}
		
		// Repeats the source value test that getSourceTypeForMemType already applied to every
		// candidate.
		if(
				StringUtils.isStringEmpty(mutexSrcItem.getSourceValue()) ||
					mutexSrcItem.getSourceValue().equals(reqValsMap.get(mutexSrcItem.getSourceItemName()))
		) {
			String msgCode = "";
			String[] params = new String[0];
			String msgType = "";
			
			// The member's message level overrides the source's when present.
			if(memItem.getMemberMsgLevel() != null && memItem.getMemberMsgLevel().value() != null){
				msgType = memItem.getMemberMsgLevel().value();
			} else {
				msgType = mutexSrcItem.getSourceMsgLevel().value();
			}
			
			// hide yields parameters {item, replacement, source}, the replacement being the
			// member's hide value or, if that is empty, the item's default. E.g. source searchType
			// hiding sortOrder with hide value asc gives {sortOrder, asc, searchType}.
			if("hide".equals(mutexSrcItem.getSourceRelation().value())) {
				msgCode = "mutex.relation.hide";
				String defVal = StringUtils.isStringEmpty(memItem.getMemberHideVal()) ? inputItem.getInputItemDefaultVal() : memItem.getMemberHideVal(); 
				params = new String[] {
										inputItem.getInputItemName(),
										defVal,
										mutexSrcItem.getSourceItemName()
									 };
			}
			// noAllow names only the item and the source; any other relation leaves an empty code
			// and no parameters.
			if("noAllow".equals(mutexSrcItem.getSourceRelation().value())) {
				msgCode = "mutex.relation.noAllow";
				params = new String[] {
										inputItem.getInputItemName(),
										mutexSrcItem.getSourceItemName()
									};
			}
			
			return new ValidationMessageDT(msgType, msgCode, params, locale);
		}
		return null;
	}

	/**
	 * Returns the ItemType definition corresponding to the request element name
	 * @param reqKey
	 * @param inpDefs
	 * @return
	 */
	private static InputItemType _getReqDefnFromList(String reqKey,	List<InputItemType> inpDefs) {
		
		// Returns the first definition whose name equals the key exactly, or null when none does.
		for(InputItemType inpItem : inpDefs){
			if(inpItem.getInputItemName().equals(reqKey)){
				return inpItem;
			}
		}
		return null;
	}
}
