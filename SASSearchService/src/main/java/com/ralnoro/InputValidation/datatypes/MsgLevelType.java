package com.ralnoro.InputValidation.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MsgLevelType")
@XmlEnum
public enum MsgLevelType {

    /**
     * The value is rejected; no default is used.
     */
    @XmlEnumValue("error")
    ERROR("error"),
    /**
     * The value is replaced by the default and a warning is reported.
     */
    @XmlEnumValue("warn")
    WARN("warn"),
    /**
     * The value is replaced by the default and a note is reported.
     */
    @XmlEnumValue("info")
    INFO("info");
    private final String value;

    MsgLevelType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static MsgLevelType fromValue(String v) {
        for (MsgLevelType c: MsgLevelType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
