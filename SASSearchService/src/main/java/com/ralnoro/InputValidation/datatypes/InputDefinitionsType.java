package com.ralnoro.InputValidation.datatypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the field directly, bypassing the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputDefinitionsType", propOrder = {
    "inputItem"
})
public class InputDefinitionsType {

    // The field stays null until the getter runs or an InputItem element is read.
    @XmlElement(name = "InputItem", required = true)
    protected List<InputItemType> inputItem;

    /**
     * Gets the value of the inputItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inputItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInputItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InputItemType }
     * 
     * 
     */
    public List<InputItemType> getInputItem() {
        // Replacing null with an empty list means callers never see null, even for a definitions
        // block with no items.
        if (inputItem == null) {
            inputItem = new ArrayList<InputItemType>();
        }
        return this.inputItem;
    }

}
