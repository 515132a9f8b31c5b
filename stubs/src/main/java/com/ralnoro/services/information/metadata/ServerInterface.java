/* Stand-in for the platform's server metadata object (a server definition in a repository). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.RepositoryInterface;

public interface ServerInterface extends MetadataInterface {
    RepositoryInterface getRepository();
}
