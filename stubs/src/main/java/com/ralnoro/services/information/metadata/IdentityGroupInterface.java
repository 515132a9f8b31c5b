/* Stand-in for the platform's user group metadata object. */
package com.ralnoro.services.information.metadata;

public interface IdentityGroupInterface extends MetadataInterface {
}
