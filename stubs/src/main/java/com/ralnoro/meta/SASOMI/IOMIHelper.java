/* Stand-in for the platform's narrowing of a remote object to the metadata server interface. */
package com.ralnoro.meta.SASOMI;

public final class IOMIHelper {
    public static IOMI narrow(org.omg.CORBA.Object object) {
        return (IOMI) object;
    }
}
