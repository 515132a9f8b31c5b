/*
 * Registry JAXB uses to build each bound validation-rules type, and to wrap a ValidationRulesType
 * as the root ValidationRules element so it can be marshalled as a whole document.
 */
package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _ValidationRules_QNAME = new QName("", "ValidationRules");

    public ObjectFactory() {
    }

    public InputItemType createInputItemType() {
        return new InputItemType();
    }

    public InputDefinitionsType createInputDefinitionsType() {
        return new InputDefinitionsType();
    }

    public MemberItemType createMemberItemType() {
        return new MemberItemType();
    }

    public ValidationRulesType createValidationRulesType() {
        return new ValidationRulesType();
    }

    public SourceItemType createSourceItemType() {
        return new SourceItemType();
    }

    public MutualExclusionType createMutualExclusionType() {
        return new MutualExclusionType();
    }

    @XmlElementDecl(namespace = "", name = "ValidationRules")
    public JAXBElement<ValidationRulesType> createValidationRules(ValidationRulesType value) {
        // A null scope makes this a globally declared element rather than one local to a class.
        return new JAXBElement<ValidationRulesType>(_ValidationRules_QNAME, ValidationRulesType.class, null, value);
    }

}
