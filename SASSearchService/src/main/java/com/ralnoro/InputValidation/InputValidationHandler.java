/*
 * Loads the input validation rules from an XML resource once, through JAXB, and keeps them in one
 * shared instance. getInstance reads the top-level blocks in file order. An InputDefinitions block
 * supplies the list of input items. A MutualExclusion block becomes a map from each source item to
 * its member items, after each source and member is checked against the definitions read so far,
 * so InputDefinitions has to come before MutualExclusion in the file. Callers then query the map
 * with getSourceTypeForMemType or read the definitions and map through the getters.
 */
package com.ralnoro.InputValidation;

import com.ralnoro.InputValidation.datatypes.InputDefinitionsType;
import com.ralnoro.InputValidation.datatypes.InputItemType;
import com.ralnoro.InputValidation.datatypes.MemberItemType;
import com.ralnoro.InputValidation.datatypes.MutualExclusionType;
import com.ralnoro.InputValidation.datatypes.SourceItemType;
import com.ralnoro.InputValidation.datatypes.ValidationRulesType;
import com.ralnoro.searchsas.Constants;
import com.ralnoro.searchsas.exception.InvalidRuleDefExcepn;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.searchsas.util.Utilities;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;

public class InputValidationHandler implements Constants {
	
	public static final String VALIDATION_FILE_NAME = "xml/Input_validation.xml";
	public static final String XML_DATATYPE_PKG = "com.ralnoro.InputValidation.datatypes";
	
	private static JAXBContext jc;
	
	private static InputValidationHandler handle = null;
	private final Map<SourceItemType, List<MemberItemType>> mutualExclusionMap;
	private final List<InputItemType> inputDefinitions;
	/**
	 * Lock object for the first construction, so that concurrent first callers parse the rule file
	 * only once.
	 */
	private static Object mutex = new Object();
	
	
	/**
	 * Constructor
	 * @param mutualExclusionMap
	 * @param inputDefinitions
	 */
	private InputValidationHandler(Map<SourceItemType, List<MemberItemType>> mutualExclusionMap, List<InputItemType> inputDefinitions) {
		this.mutualExclusionMap = mutualExclusionMap;
		this.inputDefinitions = inputDefinitions;
	}
	
	/**
	 * Returns an instance of the InputValidationHandler
	 * @return
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 * @throws InvalidRuleDefExcepn 
	 */
	@SuppressWarnings("unchecked")
	public static InputValidationHandler getInstance() throws JAXBException, FileNotFoundException, InvalidRuleDefExcepn {
		if(handle == null){
			synchronized (mutex) {
				// Checked again inside the lock, because another thread may have built the
				// instance while this one waited.
				if(handle == null) {
					jc = JAXBContext.newInstance(XML_DATATYPE_PKG);
					
					Unmarshaller u = jc.createUnmarshaller();
					
					List<InputItemType> tmpInpDefns = null;
					// Without a MutualExclusion block no value rules out another.
					Map<SourceItemType, List<MemberItemType>> tmpMutExMap = new HashMap<SourceItemType, List<MemberItemType>>();
					
					InputStream rulesStream = Utilities.loadFileInputStream(VALIDATION_FILE_NAME);
					JAXBElement<ValidationRulesType> validationInfo;
					try {
						validationInfo = (JAXBElement<ValidationRulesType>)u.unmarshal(rulesStream);
					} finally {
						// The stream is closed even when unmarshalling throws; the exception still
						// reaches the caller, handle stays null, and the next call tries the load
						// again.
						IOUtils.closeQuietly(rulesStream);
					}
					ValidationRulesType valInfo = validationInfo.getValue();
					
					List<Object> InputDefOrMutEx = valInfo.getInputDefinitionsOrMutualExclusion();
					for(Object inpOrMutex : InputDefOrMutEx){
						
						// Blocks are matched by exact class, and a later block of the same kind
						// replaces the earlier result instead of merging with it.
						if(inpOrMutex.getClass() == InputDefinitionsType.class){
							tmpInpDefns = ((InputDefinitionsType) inpOrMutex).getInputItem();
						} else if(inpOrMutex.getClass() == MutualExclusionType.class) {
							// Only the definitions read so far are passed, which is why
							// InputDefinitions must precede this block.
							tmpMutExMap = _populateMutexMap((MutualExclusionType)inpOrMutex, tmpInpDefns);
						}
					}
					// A file without InputDefinitions leaves inputDefinitions null.
					handle = new InputValidationHandler(tmpMutExMap, tmpInpDefns);
				}
			}
		}
		return handle;
	}
	
	/**
	 * Returns the list of source which ortherise control the inputItem passed by requst
	 * @param memTypeName - the type which should be restricted
	 * @param reqValsMap - map of source values and required values
	 * @return
	 */
	public List<SourceItemType> getSourceTypeForMemType(
			String memTypeName,
			Map<String, String> reqValsMap) {
		
		// A source qualifies when one of its members is named memTypeName, that member's value is
		// empty or equals the request value for memTypeName, and the source's value is empty or
		// equals the request value of the source's own item. Example: source searchType=simple
		// with member sortOrder (no value) matches {searchType=simple, sortOrder=asc} but not
		// {searchType=advanced}. A source is added once per matching member, so it can appear more
		// than once.
		List<SourceItemType> retSources = new ArrayList<SourceItemType>();
		for(SourceItemType srcItemKey : mutualExclusionMap.keySet()){
			List<MemberItemType> candidates = mutualExclusionMap.get(srcItemKey);
			for(MemberItemType tmpCandidate : candidates){
				if(
						tmpCandidate.getMemberName().equals(memTypeName) && 
							( 
								StringUtils.isStringEmpty(tmpCandidate.getMemberValue()) 
								                      || 
								tmpCandidate.getMemberValue().equals(reqValsMap.get(memTypeName)) 
							) && ( 
								StringUtils.isStringEmpty(srcItemKey.getSourceValue()) 
								              || 
								srcItemKey.getSourceValue().equals(reqValsMap.get(srcItemKey.getSourceItemName()))
							)
				) {
					retSources.add(srcItemKey);
				}
			}
		}
		return retSources;
	}
	
	/**
	 * Returns the mapping of all the mutual exclusion configurations
	 * @return
	 */
	public Map<SourceItemType, List<MemberItemType>> getMutualExclusionMap() {
		// Returns the map itself, so a change made by a caller is seen by every user of the shared
		// instance.
		return mutualExclusionMap;
	}

	/**
	 * Returns a list of input definitions used for validation
	 * @return inputDefinitions
	 */
	public List<InputItemType> getInputDefinitions() {
		return inputDefinitions;
	}

	/**
	 * Create the mutual exclusion map from the XML passed in
	 * @param mutualExclusion
	 * @param tmpInpDefns
	 * @return
	 * @throws InvalidRuleDefExcepn 
	 */
	private static Map<SourceItemType, List<MemberItemType>> _populateMutexMap(
			MutualExclusionType mutualExclusion, List<InputItemType> tmpInpDefns) throws InvalidRuleDefExcepn {
		
		Map<SourceItemType, List<MemberItemType>> tmpMutExMap = new HashMap<SourceItemType, List<MemberItemType>>();
		List<SourceItemType> sourceItems = mutualExclusion.getSourceItem();
		for(SourceItemType sourceItem : sourceItems){
			// A source item must exist in the definitions (last argument true), and a non-empty
			// source value must be one of that item's valid values.
			_validateValueInValidVals(sourceItem.getSourceItemName(), sourceItem.getSourceValue(), "SourceItem", tmpInpDefns, true);
			
			List<MemberItemType> memItems = sourceItem.getMemberItem();
			for(MemberItemType memItem : memItems){
				// For a noAllow relation a member need not be defined as an input, though its
				// value and hide value are still checked when a definition of that name exists;
				// every other relation requires the member to be defined.
				boolean chkInpDefs = sourceItem.getSourceRelation().value().equals("noAllow") ? false : true;
				_validateValueInValidVals(memItem.getMemberName(), memItem.getMemberValue(), "MemberValue in MemberItem", tmpInpDefns, chkInpDefs);
				_validateValueInValidVals(memItem.getMemberName(), memItem.getMemberHideVal(), "Hide Value in MemberItem", tmpInpDefns, chkInpDefs);
			}
			tmpMutExMap.put(sourceItem, sourceItem.getMemberItem());
		}
		return tmpMutExMap;
	}

	/**
	 * Validate a value passed in in ensure that is subordinate to the valid values defined for it
	 * @param itemName
	 * @param itemValue
	 * @param itemType
	 * @param tmpInpDefns
	 * @throws InvalidRuleDefExcepn 
	 */
	private static void _validateValueInValidVals(String itemName,
			String itemValue, String itemType,
			List<InputItemType> tmpInpDefns, boolean chkInpDefs) throws InvalidRuleDefExcepn {
		
		// Every definition with a matching name is checked, not only the first. A value is
		// rejected only when it and the definition's valid values are both non-empty and the value
		// is not among the comma-separated entries; e.g. valid values "A,B" reject "C" but accept
		// an empty value.
		boolean found = false;
		for(InputItemType inputItem : tmpInpDefns){
			if(itemName.equals(inputItem.getInputItemName())){
				found = true;
				if(
						!StringUtils.isStringEmpty(itemValue) &&
							!StringUtils.isStringEmpty(inputItem.getInputItemValidValues()) &&
							!StringUtils.isStringInArr(itemValue, inputItem.getInputItemValidValues().split(","), true)
				){
					throw new InvalidRuleDefExcepn(itemType +
							       " definition for "+ itemName + " has value defined which is not defined in valid values of input definition");
				}
			}
		}
		// Existence is enforced only when chkInpDefs is set; otherwise an unknown name passes
		// without error.
		if(chkInpDefs && !found){
			throw new InvalidRuleDefExcepn("Please check if the " + itemType + " " + itemName + " is defined in InputDefinitions too.");
		}
	}
}
