// Stand-in for cloudant sync 0.15.x (not served at a fitting version): builds pull and push
// replicators. The URI names the remote database; user:password in it is sent as basic auth.
package com.cloudant.sync.replication;

import com.cloudant.sync.datastore.BasicDatastore;
import com.cloudant.sync.datastore.Datastore;

import java.net.URI;

public abstract class ReplicatorBuilder {

    public static Pull pull() {
        return new Pull();
    }

    public static Push push() {
        return new Push();
    }

    public static class Pull {
        private URI source;
        private Datastore target;
        private PullFilter filter;

        public Pull from(URI source) {
            this.source = source;
            return this;
        }

        public Pull to(Datastore target) {
            this.target = target;
            return this;
        }

        public Pull filter(PullFilter filter) {
            this.filter = filter;
            return this;
        }

        public Replicator build() {
            if (source == null || target == null) {
                throw new IllegalStateException("Pull replication needs a source URI and a target datastore");
            }
            return new BasicReplicator(new CouchClient(source), (BasicDatastore) target, true, filter);
        }
    }

    public static class Push {
        private Datastore source;
        private URI target;

        public Push from(Datastore source) {
            this.source = source;
            return this;
        }

        public Push to(URI target) {
            this.target = target;
            return this;
        }

        public Replicator build() {
            if (source == null || target == null) {
                throw new IllegalStateException("Push replication needs a source datastore and a target URI");
            }
            return new BasicReplicator(new CouchClient(target), (BasicDatastore) source, false, null);
        }
    }
}
