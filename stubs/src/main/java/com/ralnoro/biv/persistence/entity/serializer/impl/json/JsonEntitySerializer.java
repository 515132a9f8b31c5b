/* Stand-in for the persistence layer's JSON entity serializer; the caller only creates one. */
package com.ralnoro.biv.persistence.entity.serializer.impl.json;

public class JsonEntitySerializer {
}
