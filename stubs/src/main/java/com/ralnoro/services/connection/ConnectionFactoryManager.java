/* Stand-in for the platform's connection factory registry: a factory per configuration, connecting to the stand-in store. */
package com.ralnoro.services.connection;

public class ConnectionFactoryManager {
    public static ConnectionFactoryInterface getConnectionFactory(ConnectionFactoryConfiguration configuration)
            throws ConnectionFactoryException {
        return new ConnectionFactoryInterface() {
            /** Signs in with a PasswordCredential against the stand-in users file. */
            public ConnectionInterface getConnection(Credential credential) throws ConnectionFactoryException {
                if (!(credential instanceof PasswordCredential)) {
                    throw new ConnectionFactoryException("the stand-in metadata server takes only user and password");
                }
                final PasswordCredential passwordCredential = (PasswordCredential) credential;
                if (!standin.Users.check(passwordCredential.getUserName(), passwordCredential.getPassword())) {
                    throw new ConnectionFactoryException("wrong user name or password for user " + passwordCredential.getUserName());
                }
                return new ConnectionInterface() {
                    public org.omg.CORBA.Object getObject() {
                        return new standin.MetadataConnection(passwordCredential.getUserName());
                    }

                    /** The stand-in store keeps no session per connection, so there is nothing to end. */
                    public void close() {
                    }
                };
            }
        };
    }
}
