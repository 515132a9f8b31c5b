/* Stand-in for the platform's path URL of a metadata object, e.g. "SBIP://METASERVER/Shared Data/Sales/ORDERS(Table)". */
package com.ralnoro.services.information.metadata;

public class PathUrl {
    private final String url;

    public PathUrl(String url) {
        this.url = url;
    }

    /** The folder path and name, without scheme, server and "(Type)". */
    public String getDisplayPath() {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        if (path.endsWith(")") && path.lastIndexOf('(') > path.lastIndexOf('/')) {
            path = path.substring(0, path.lastIndexOf('('));
        }
        return path;
    }

    public String getName() {
        String path = getDisplayPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String toString() {
        return url;
    }
}
