/* Stand-in for the platform's permission (grant or deny of one permission name). */
package com.ralnoro.services.security;

public interface PermissionInterface {
    String getType();

    String getName();
}
