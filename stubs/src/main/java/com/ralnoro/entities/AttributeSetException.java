/* Stand-in for the platform's failure to set an attribute (checked). */
package com.ralnoro.entities;

public class AttributeSetException extends Exception {
    public AttributeSetException(String message) {
        super(message);
    }
}
