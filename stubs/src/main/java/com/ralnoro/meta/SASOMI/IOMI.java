/* Stand-in for the platform's metadata server remote interface: DoRequest answers from the stand-in store (see README). */
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import org.omg.CORBA.StringHolder;

public interface IOMI extends org.omg.CORBA.Object {
    /** Answers the request document into out.value; 0 on success. */
    int DoRequest(String inXml, StringHolder out) throws GenericError;
}
