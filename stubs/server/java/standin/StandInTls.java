// Stand-in for the outside web services: the stand-in server's own CA and host certificates.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.tls.HeldCertificate;

/**
 * The stand-in server's own certificates (part of the stand-in for the outside web services, see
 * {@link StandInServer}). A certificate authority made once and kept in target/standin/ca.pem (or
 * the folder named by the system property standin.dir), so every server in the JVM, and every
 * HTTP client already built, keeps trusting it; a certificate for each host it serves, signed by
 * that CA and made when first asked for; and a trust store holding the CA, which the JVM is
 * pointed at.
 */
final class StandInTls {

    private static final char[] PASSWORD = "standin".toCharArray();
    private static StandInTls instance;

    private final HeldCertificate ca;
    private final File trustStore;
    private final Map<String, SSLSocketFactory> hostFactories = new ConcurrentHashMap<>();

    private StandInTls(HeldCertificate ca, File trustStore) {
        this.ca = ca;
        this.trustStore = trustStore;
    }

    static synchronized StandInTls get() throws IOException {
        if (instance == null) {
            File dir = new File(System.getProperty("standin.dir", "target/standin")).getAbsoluteFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File caFile = new File(dir, "ca.pem");
            if (!caFile.exists()) {
                HeldCertificate fresh = new HeldCertificate.Builder()
                        .commonName("StockTrainer stand-in CA")
                        .certificateAuthority(0)
                        .duration(3650, TimeUnit.DAYS)
                        .build();
                // the first CA written wins, so JVMs starting together agree on one
                writeAtomically(caFile, (fresh.certificatePem() + fresh.privateKeyPkcs8Pem()).getBytes(StandardCharsets.US_ASCII), false);
            }
            HeldCertificate ca = HeldCertificate.decode(Files.readString(caFile.toPath(), StandardCharsets.US_ASCII));
            File trustStore = new File(dir, "truststore.p12");
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry("standin-ca", ca.certificate());
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                store.store(bytes, PASSWORD);
                writeAtomically(trustStore, bytes.toByteArray(), true);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            instance = new StandInTls(ca, trustStore);
        }
        return instance;
    }

    /**
     * Makes the JVM trust the stand-in CA: the javax.net.ssl.trustStore settings (read by every
     * TrustManagerFactory initialised with no key store, as okhttp3 and okhttp 2 do for their
     * default clients), and the default SSLContext and HttpsURLConnection socket factory, in case
     * the JVM's default context was made before.
     */
    void trustInJvm() throws IOException {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("standin-ca", ca.certificate());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Ends TLS on an accepted connection as the server for host. */
    SSLSocket serverSocket(Socket socket, String host) throws IOException {
        SSLSocketFactory factory = hostFactories.computeIfAbsent(host, this::factoryFor);
        SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, socket.getPort(), true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        return ssl;
    }

    private SSLSocketFactory factoryFor(String host) {
        HeldCertificate leaf = new HeldCertificate.Builder()
                .commonName(host)
                .addSubjectAlternativeName(host)
                .duration(365, TimeUnit.DAYS)
                .signedBy(ca)
                .build();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("leaf", leaf.keyPair().getPrivate(), PASSWORD,
                    new Certificate[] {leaf.certificate(), ca.certificate()});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeAtomically(File file, byte[] bytes, boolean replace) throws IOException {
        File temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(bytes);
        }
        try {
            if (replace) {
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(temp.toPath(), file.toPath());
            }
        } catch (FileAlreadyExistsException e) {
            Files.delete(temp.toPath());
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
