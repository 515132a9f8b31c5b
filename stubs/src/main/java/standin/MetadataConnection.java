/* Stand-in metadata server connection of one signed-in user: DoRequest is answered by MetadataStore. */
package standin;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ObjectImpl;

public class MetadataConnection extends ObjectImpl implements IOMI {
    private final String user;
    private volatile boolean released;

    public MetadataConnection(String user) {
        this.user = user;
    }

    public int DoRequest(String inXml, StringHolder out) throws GenericError {
        if (released) {
            throw new GenericError("the connection is closed");
        }
        try {
            out.value = MetadataStore.get().answer(inXml, user);
            return 0;
        } catch (Exception e) {
            throw new GenericError("metadata request failed: " + e);
        }
    }

    /**
     * This only marks the connection closed for DoRequest; ObjectImpl's own _release would pass
     * the release to an ORB delegate, which this object never gets.
     */
    public void _release() {
        released = true;
    }

    public String[] _ids() {
        return new String[] {"IDL:IOMI:1.0"};
    }
}
