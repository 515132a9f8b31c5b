/* Stand-in for the platform's kinds of user folder. */
package com.ralnoro.services.information;

public enum UserFolderType {
    MYFOLDER
}
