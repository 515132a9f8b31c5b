package com.ralnoro.searchsas.feeder;

import org.xml.sax.EntityResolver;

/**
 * 
 * A minor modification to the EntityResolver interface for resolving DTDs
 * based on system id or public id.
 * 
 */
public interface DTDResolver extends EntityResolver {

	/**
	 * These getters expose the system id and public id alongside EntityResolver.resolveEntity.
	 */
	public String getSystemId();

	public String getPublicId();

}
