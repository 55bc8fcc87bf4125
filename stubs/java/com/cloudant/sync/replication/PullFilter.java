// Stand-in for cloudant sync 0.15.x (not served at a fitting version): a server-side filter
// function ("designdoc/filtername") and its query parameters, used by pull replication.
package com.cloudant.sync.replication;

import java.util.Map;

public class PullFilter {

    final String name;
    final Map<String, String> parameters;

    public PullFilter(String name, Map<String, String> parameters) {
        this.name = name;
        this.parameters = parameters;
    }
}
