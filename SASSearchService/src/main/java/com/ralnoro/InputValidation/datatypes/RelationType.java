package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RelationType")
@XmlEnum
public enum RelationType {

    /**
     * The member item's value is replaced by its hide value while the source item is set.
     */
    @XmlEnumValue("hide")
    HIDE("hide"),
    /**
     * The member item may not be given while the source item is set.
     */
    @XmlEnumValue("noAllow")
    NO_ALLOW("noAllow");
    private final String value;

    RelationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RelationType fromValue(String v) {
        for (RelationType c: RelationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
