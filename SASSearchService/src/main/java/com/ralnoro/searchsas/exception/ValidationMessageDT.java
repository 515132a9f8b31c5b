package com.ralnoro.searchsas.exception;

import com.ralnoro.searchsas.Constants;
import com.ralnoro.searchsas.util.StringUtils;
import com.ralnoro.searchsas.util.Utilities;

import java.util.Locale;

/**
 * Holds a message type, a resource bundle key and the localized text. When type or code is
 * missing, it falls back to type "error" with the key msg.params.not.available.
 */
public class ValidationMessageDT implements Constants {

    // the message type
    private String msgType;

    // key to the message in the resource bundle
    private String msgCode;

    // message that gets displayed to the user
    // formatted message that takes into account custom message parameters
    // user locale sensitive message that is presented to the  user
    private String validationMessage;

    public ValidationMessageDT(final String type, final String code,
                                  final String[] msgParamsKey,  Locale locale) {

        this.msgType = type;
        this.msgCode = code;
        // This constructor checks only for null, so empty type or code strings still go to the
        // bundle lookup. msgParamsKey must be non-null here because its length is read.
        if ((msgType != null) && (msgCode != null)) {
            // get the message parameter array for the locale
            String[] localizedParams = _getLocalizedParams(msgParamsKey, locale);

            validationMessage = Utilities.getFormattedPropertyValueFromRB(msgCode, locale, localizedParams);

            // An empty result is replaced with the msg.params.invalid text. msgCode keeps the key
            // the caller passed in.
            if (StringUtils.isStringEmpty(validationMessage)) {
                validationMessage = Utilities.getPropertyValueFromRB(MSG_PARAMS_INVALID, locale);
            }
            //message will be  concatenated using the format specified
        } else {
            msgType = MESSAGE_TYPE_ERR;
            msgCode = MSG_PARAMS_NOT_SUPPLIED;
            validationMessage = Utilities.getPropertyValueFromRB(msgCode, locale);
        }
    }

    // Constructor for messages without parameters.
    public ValidationMessageDT(final String type, final String code, Locale locale) {

        this.msgType = type;
        this.msgCode = code;

        // Unlike the parameterized constructor, this one also treats empty strings as missing.
        if (StringUtils.isStringEmpty(msgType) || StringUtils.isStringEmpty(msgCode)) {
            msgType = MESSAGE_TYPE_ERR;
            msgCode = MSG_PARAMS_NOT_SUPPLIED;
            validationMessage = Utilities.getPropertyValueFromRB(msgCode, locale);
        } else {

            validationMessage = Utilities.getPropertyValueFromRB(msgCode, locale);

            if (StringUtils.isStringEmpty(validationMessage)) {
                validationMessage = Utilities.getPropertyValueFromRB(MSG_PARAMS_INVALID, locale);
            }
        }
    }

    // returns an Array of localized Param value to be passed to messageFormat
    private String[] _getLocalizedParams(String[] msgParamsKey,
                                         Locale locale) {
        // strings are always being used...hence not checking for format
        String[] localizedParams = new String[msgParamsKey.length];

        // Each key is looked up as "local.input.param." + key, for example "name" becomes
        // "local.input.param.name". A key with no text is passed through unchanged. The output
        // keeps the input order, so it lines up with the message placeholders.
        for (int i = 0; i < msgParamsKey.length; i++) {

            String msgParamValue = Utilities.getPropertyValueFromRB(LCL_INPUT_PARAM_PREFIX + msgParamsKey[i],
                                                                    locale);

            if (StringUtils.isStringEmpty(msgParamValue)) {
              msgParamValue = msgParamsKey[i];
            }
            localizedParams[i] = msgParamValue;
        }
        return localizedParams;
    }


    public String getMsgType() {
        return msgType;
    }


    public String getMsgCode() {
        return msgCode;
    }


    public String getValidationMessage() {
        return validationMessage;
    }

}
