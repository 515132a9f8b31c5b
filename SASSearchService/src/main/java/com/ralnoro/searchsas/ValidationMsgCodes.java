/*
 * Declares shared string constants for input validation: message severities, relation types, input
 * data types, descriptive labels and dotted message codes. Interface fields are implicitly public,
 * static and final, so an implementing class can use them without qualification.
 */
package com.ralnoro.searchsas;

public interface ValidationMsgCodes {

	static final String MESSAGE_TYPE_ERR = "error";
	static final String MESSAGE_TYPE_WARN = "warn";
	static final String MESSAGE_TYPE_INFO = "info";
	static final String RELATION_TYPE_HIDE = "hide";
	static final String RELATION_TYPE_NO_ALLOW = "noAllow";
	
	static final String VALID_INP_TYPE_ALPHANUM = "AlphaNum";
	static final String VALID_INP_TYPE_LETTER = "Letter";
	static final String VALID_INP_TYPE_NUM = "Number";
	static final String VALID_INP_TYPE_DATE = "Date";
	
	static final String VALID_VALS_MSG_HIDE_ITEM = "Hide Value in MemberItem";
	static final String VALID_VALS_MSG_MEM_ITEM = "MemberValue in MemberItem";
	
	/**
	 * Generic Msg Codes of an Error/Info
	 */
	static final String MSG_PARAMS_NOT_SUPPLIED = "msg.params.not.available";
	/**
	 * The dotted codes below are distinct strings from the single-word type values above, so one
	 * kind of constant cannot equal the other.
	 */
	static final String MSG_PARAMS_INVALID = "msg.params.invalid";
	
	static final String INVALID_INP_TYPE_DEFN = "input.definition.wrong.type";
	
	static final String INVALID_INPUT_DATE = "input.date.format.invalid";
	static final String INVALID_INPUT_VALUE_INFO = "input.value.invalid.info";
	static final String INVALID_INPUT_VALUE_ERROR = "input.value.invalid.error";
	static final String INVALID_INPUT_VALID_VALS_ERROR = "input.value.valid.vals.error";
	static final String INVALID_INPUT_VALID_VALS_INFO = "input.value.valid.vals.info";
	static final String EMPTY_INPUT_VALUE_ERROR = "input.value.empty.error";
	static final String EMPTY_INPUT_VALUE_INFO = "input.value.empty.info";
	
	/**
	 * Ends in a dot, so appending a parameter name such as "date" gives "local.input.param.date".
	 */
	static final String LCL_INPUT_PARAM_PREFIX = "local.input.param.";
	
	/**
	 * The final parts "hide" and "noAllow" are the same strings as RELATION_TYPE_HIDE and
	 * RELATION_TYPE_NO_ALLOW.
	 */
	static final String MUTEX_RELATION_HIDE = "mutex.relation.hide";
	static final String MUTEX_RELATION_NO_ALLOW = "mutex.relation.noAllow";
		
}
