package com.ralnoro.InputValidation.datatypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the SourceItem entries of one MutualExclusion block, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MutualExclusionType", propOrder = {
    "sourceItem"
})
public class MutualExclusionType {

    // The field stays null until the getter runs or a SourceItem element is read.
    @XmlElement(name = "SourceItem", required = true)
    protected List<SourceItemType> sourceItem;

    /**
     * Gets the value of the sourceItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourceItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourceItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SourceItemType }
     * 
     * 
     */
    public List<SourceItemType> getSourceItem() {
        // Replacing null with an empty list means callers never see null, even for a block with no
        // entries.
        if (sourceItem == null) {
            sourceItem = new ArrayList<SourceItemType>();
        }
        return this.sourceItem;
    }

}
