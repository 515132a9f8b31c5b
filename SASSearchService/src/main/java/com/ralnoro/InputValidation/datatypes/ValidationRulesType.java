package com.ralnoro.InputValidation.datatypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationRulesType", propOrder = {
    "inputDefinitionsOrMutualExclusion"
})
public class ValidationRulesType {

    // MutualExclusion and InputDefinitions share one list in document order, and the element name
    // picks the class.
    @XmlElements({
        @XmlElement(name = "MutualExclusion", type = MutualExclusionType.class),
        @XmlElement(name = "InputDefinitions", type = InputDefinitionsType.class)
    })
    protected List<Object> inputDefinitionsOrMutualExclusion;

    /**
     * Gets the value of the inputDefinitionsOrMutualExclusion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inputDefinitionsOrMutualExclusion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInputDefinitionsOrMutualExclusion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MutualExclusionType }
     * {@link InputDefinitionsType }
     * 
     * 
     */
    public List<Object> getInputDefinitionsOrMutualExclusion() {
        // Replacing null with an empty list means callers never see null; entries need an
        // instanceof check, since both types can appear.
        if (inputDefinitionsOrMutualExclusion == null) {
            inputDefinitionsOrMutualExclusion = new ArrayList<Object>();
        }
        return this.inputDefinitionsOrMutualExclusion;
    }

}
