/* Stand-in for the platform's sign-in credential type. */
package com.ralnoro.services.connection;

public interface Credential {
}
