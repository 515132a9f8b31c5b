/* Stand-in for the platform's metadata-server repository: name and id of the default (foundation) repository. */
package com.ralnoro.services.information;

public interface OMIRepositoryInterface extends RepositoryInterface {
    String getDefaultRepositoryName();

    String getDefaultRepositoryId();
}
