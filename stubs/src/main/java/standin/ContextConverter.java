/* Stand-in remote-to-local context converter: remote and local services live in one process, so the context is kept. */
package standin;

import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.helper.RemoteToLocalContextConverter;

public class ContextConverter implements RemoteToLocalContextConverter {
    public SecurityContext convert(SecurityContext remote) {
        return remote;
    }
}
