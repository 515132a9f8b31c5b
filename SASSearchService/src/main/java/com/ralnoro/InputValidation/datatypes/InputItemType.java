package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps one InputItem element, whose data are all XML attributes, with JAXB binding the fields
 * directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputItemType")
public class InputItemType {

    /**
     * Required in the schema, but the field is null if the attribute is missing.
     */
    @XmlAttribute(name = "InputItemName", required = true)
    protected String inputItemName;
    /**
     * Held as free text rather than an enum, so any value survives binding and must be interpreted
     * by the caller.
     */
    @XmlAttribute(name = "InputItemType", required = true)
    protected String inputItemType;
    /**
     * Optional and null when absent; only the values of DatePatternType are meaningful here.
     */
    @XmlAttribute(name = "InputDatePattern")
    protected DatePatternType inputDatePattern;
    /**
     * Optional; null when the attribute is missing, not an empty string.
     */
    @XmlAttribute(name = "InputItemDefaultVal")
    protected String inputItemDefaultVal;
    /**
     * Optional; kept as one raw string, with no splitting done in this class.
     */
    @XmlAttribute(name = "InputItemValidValues")
    protected String inputItemValidValues;
    /**
     * Required in the schema; only MsgLevelType values fit this field.
     */
    @XmlAttribute(name = "InputValMsgType", required = true)
    protected MsgLevelType inputValMsgType;

    /**
     * Gets the value of the inputItemName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputItemName() {
        return inputItemName;
    }

    /**
     * Sets the value of the inputItemName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputItemName(String value) {
        // Setters store the value as given, null included, with no checking.
        this.inputItemName = value;
    }

    /**
     * Gets the value of the inputItemType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputItemType() {
        return inputItemType;
    }

    /**
     * Sets the value of the inputItemType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputItemType(String value) {
        this.inputItemType = value;
    }

    /**
     * Gets the value of the inputDatePattern property.
     * 
     * @return
     *     possible object is
     *     {@link DatePatternType }
     *     
     */
    public DatePatternType getInputDatePattern() {
        return inputDatePattern;
    }

    /**
     * Sets the value of the inputDatePattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link DatePatternType }
     *     
     */
    public void setInputDatePattern(DatePatternType value) {
        this.inputDatePattern = value;
    }

    /**
     * Gets the value of the inputItemDefaultVal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputItemDefaultVal() {
        return inputItemDefaultVal;
    }

    /**
     * Sets the value of the inputItemDefaultVal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputItemDefaultVal(String value) {
        this.inputItemDefaultVal = value;
    }

    /**
     * Gets the value of the inputItemValidValues property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputItemValidValues() {
        return inputItemValidValues;
    }

    /**
     * Sets the value of the inputItemValidValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputItemValidValues(String value) {
        this.inputItemValidValues = value;
    }

    /**
     * Gets the value of the inputValMsgType property.
     * 
     * @return
     *     possible object is
     *     {@link MsgLevelType }
     *     
     */
    public MsgLevelType getInputValMsgType() {
        return inputValMsgType;
    }

    /**
     * Sets the value of the inputValMsgType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MsgLevelType }
     *     
     */
    public void setInputValMsgType(MsgLevelType value) {
        this.inputValMsgType = value;
    }

}
