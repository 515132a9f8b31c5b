package com.ralnoro.searchsas.web;

/**
 * This is an interface which contains the constants for strings contained in the boot
 * strap property.
 */
public interface BootStrapConstants {

    public static final String OMR_HOST_LABEL = "omr_host";

    public static final String OMR_PORT_LABEL = "omr_port";

    public static final String OMR_USER_LABEL = "omr_user";

    public static final String OMR_PASSWORD_LABEL = "omr_password";

    public static final String OMR_REPOSITORY_LABEL = "omr_repository";

    public static final String HOST_LABEL = "omiserver.address";

    public static final String PORT_LABEL = "omiport";

    public static final String USER_LABEL = "repository.username";

    public static final String PASSWORD_LABEL = "repository.password";

    public static final String REPOSITORY_LABEL = "repository.name";
}
