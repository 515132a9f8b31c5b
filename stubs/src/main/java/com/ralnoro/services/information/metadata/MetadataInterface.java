/* Stand-in for the platform's metadata object handle. */
package com.ralnoro.services.information.metadata;

public interface MetadataInterface {
    String getId();

    String getName();
}
