/*
 * Binds the one allowed XML date-pattern string to an enum constant and back; value() returns the
 * exact text written in the XML.
 */
package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DatePatternType")
@XmlEnum
public enum DatePatternType {

    @XmlEnumValue("yyyyMMdd")
    YYYY_M_MDD("yyyyMMdd");
    private final String value;

    DatePatternType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant for an exact match; unknown or null text throws
     * IllegalArgumentException.
     */
    public static DatePatternType fromValue(String v) {
        for (DatePatternType c: DatePatternType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
