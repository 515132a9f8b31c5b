/* Stand-in for the identity of a repository: its identifier "<repository id>.<object id>". */
package com.ralnoro.services.information;

public class RepositoryIdentity {
    private final String identifier;

    public RepositoryIdentity(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
