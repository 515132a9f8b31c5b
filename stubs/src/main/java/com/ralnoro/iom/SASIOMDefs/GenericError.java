/* Stand-in for the platform's generic remote-call error (a CORBA user exception, checked). */
package com.ralnoro.iom.SASIOMDefs;

public final class GenericError extends org.omg.CORBA.UserException {
    public GenericError(String message) {
        super(message);
    }
}
