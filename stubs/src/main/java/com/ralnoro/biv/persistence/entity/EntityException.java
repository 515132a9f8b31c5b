/* Stand-in for the persistence layer's unchecked entity error. */
package com.ralnoro.biv.persistence.entity;

public class EntityException extends RuntimeException {

	public EntityException(String message, Throwable cause) {
		super(message, cause);
	}
}
