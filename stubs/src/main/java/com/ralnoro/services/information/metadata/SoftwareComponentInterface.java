/* Stand-in for the platform's software component metadata object. */
package com.ralnoro.services.information.metadata;

public interface SoftwareComponentInterface extends MetadataInterface {
    Object getRepositoryEntity();
}
