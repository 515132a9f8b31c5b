/* Stand-in for the platform's permission, e.g. new Permission("GRANT", "Read", null). */
package com.ralnoro.services.security;

public class Permission implements PermissionInterface {
    private final String type;
    private final String name;

    public Permission(String type, String name, String condition) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
