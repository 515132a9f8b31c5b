package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps one MemberItem element nested inside a SourceItem; all its data are XML attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberItemType")
public class MemberItemType {

    /**
     * The only required attribute here; still null if the input omits it.
     */
    @XmlAttribute(name = "MemberName", required = true)
    protected String memberName;
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "MemberValue")
    protected String memberValue;
    /**
     * Optional; null when absent, so readers must handle a missing level.
     */
    @XmlAttribute(name = "MemberMsgLevel")
    protected MsgLevelType memberMsgLevel;
    /**
     * Kept as raw text, not a boolean, so any value is stored unchanged.
     */
    @XmlAttribute(name = "MemberHideVal")
    protected String memberHideVal;

    /**
     * Gets the value of the memberName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * Sets the value of the memberName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberName(String value) {
        // Setters store the value as given, null included, with no checking.
        this.memberName = value;
    }

    /**
     * Gets the value of the memberValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberValue() {
        return memberValue;
    }

    /**
     * Sets the value of the memberValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberValue(String value) {
        this.memberValue = value;
    }

    /**
     * Gets the value of the memberMsgLevel property.
     * 
     * @return
     *     possible object is
     *     {@link MsgLevelType }
     *     
     */
    public MsgLevelType getMemberMsgLevel() {
        return memberMsgLevel;
    }

    /**
     * Sets the value of the memberMsgLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link MsgLevelType }
     *     
     */
    public void setMemberMsgLevel(MsgLevelType value) {
        this.memberMsgLevel = value;
    }

    /**
     * Gets the value of the memberHideVal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberHideVal() {
        return memberHideVal;
    }

    /**
     * Sets the value of the memberHideVal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberHideVal(String value) {
        this.memberHideVal = value;
    }

}
