/* Stand-in for the platform's attribute holder (extended attributes of a metadata object). */
package com.ralnoro.entities;

public interface EntityInterface {
    void setAttribute(String name, long value) throws AttributeSetException;
}
