package com.ralnoro.InputValidation.datatypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps one SourceItem element with optional nested MemberItem children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceItemType", propOrder = {
    "memberItem"
})
public class SourceItemType {

    // Not required, so a SourceItem may have no MemberItem children.
    @XmlElement(name = "MemberItem")
    protected List<MemberItemType> memberItem;
    @XmlAttribute(name = "SourceItemName", required = true)
    protected String sourceItemName;
    @XmlAttribute(name = "SourceValue")
    protected String sourceValue;
    // Required in the schema; only RelationType values fit this field.
    @XmlAttribute(name = "SourceRelation", required = true)
    protected RelationType sourceRelation;
    @XmlAttribute(name = "SourceMsgLevel", required = true)
    protected MsgLevelType sourceMsgLevel;

    /**
     * Gets the value of the memberItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMemberItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MemberItemType }
     * 
     * 
     */
    public List<MemberItemType> getMemberItem() {
        // Replacing null with an empty list means callers never see null when there are no
        // members.
        if (memberItem == null) {
            memberItem = new ArrayList<MemberItemType>();
        }
        return this.memberItem;
    }

    /**
     * Gets the value of the sourceItemName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceItemName() {
        return sourceItemName;
    }

    /**
     * Sets the value of the sourceItemName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceItemName(String value) {
        this.sourceItemName = value;
    }

    /**
     * Gets the value of the sourceValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceValue() {
        return sourceValue;
    }

    /**
     * Sets the value of the sourceValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceValue(String value) {
        this.sourceValue = value;
    }

    /**
     * Gets the value of the sourceRelation property.
     * 
     * @return
     *     possible object is
     *     {@link RelationType }
     *     
     */
    public RelationType getSourceRelation() {
        return sourceRelation;
    }

    /**
     * Sets the value of the sourceRelation property.
     * 
     * @param value
     *     allowed object is
     *     {@link RelationType }
     *     
     */
    public void setSourceRelation(RelationType value) {
        this.sourceRelation = value;
    }

    /**
     * Gets the value of the sourceMsgLevel property.
     * 
     * @return
     *     possible object is
     *     {@link MsgLevelType }
     *     
     */
    public MsgLevelType getSourceMsgLevel() {
        return sourceMsgLevel;
    }

    /**
     * Sets the value of the sourceMsgLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link MsgLevelType }
     *     
     */
    public void setSourceMsgLevel(MsgLevelType value) {
        this.sourceMsgLevel = value;
    }

	// Uses the same four attribute fields as equals, and leaves memberItem out, so the two stay
	// consistent.
	@Override
	public int hashCode() {
		final int prime = 31;
		// With all four fields null the result is 31^4 = 923521.
		int result = 1;
		result = prime * result
				+ ((sourceItemName == null) ? 0 : sourceItemName.hashCode());
		// Enum hash codes are identity-based, so the result can differ between JVM runs when a
		// level or relation is set.
		result = prime * result
				+ ((sourceMsgLevel == null) ? 0 : sourceMsgLevel.hashCode());
		result = prime * result
				+ ((sourceRelation == null) ? 0 : sourceRelation.hashCode());
		result = prime * result
				+ ((sourceValue == null) ? 0 : sourceValue.hashCode());
		return result;
	}

	// Two SourceItems with equal attributes count as equal even when their member lists differ.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance never equals a SourceItemType.
		if (getClass() != obj.getClass())
			return false;
		SourceItemType other = (SourceItemType) obj;
		// Two null names count as equal; the same rule holds for each later field.
		if (sourceItemName == null) {
			if (other.sourceItemName != null)
				return false;
		} else if (!sourceItemName.equals(other.sourceItemName))
			return false;
		if (sourceMsgLevel == null) {
			if (other.sourceMsgLevel != null)
				return false;
		} else if (!sourceMsgLevel.equals(other.sourceMsgLevel))
			return false;
		if (sourceRelation == null) {
			if (other.sourceRelation != null)
				return false;
		} else if (!sourceRelation.equals(other.sourceRelation))
			return false;
		if (sourceValue == null) {
			if (other.sourceValue != null)
				return false;
		} else if (!sourceValue.equals(other.sourceValue))
			return false;
		return true;
	}
    
    

}
