/* Stand-in for the platform's converter of a remote security context into a local one (see standin.ContextConverter). */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.svcs.authentication.client.SecurityContext;

public interface RemoteToLocalContextConverter {
    SecurityContext convert(SecurityContext remote);
}
