/*
 * Builds TLS pieces that use the platform defaults: the system hostname verifier, and a socket
 * factory whose SSLContext trusts only the default trust store's certificates.
 */
package app.download.task;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

    // 使用系统默认的主机名校验
    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; any setup failure is
            // rethrown unchecked.
            sc.init(null, createTrustManagers(), new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
           throw new RuntimeException(e);
        }
    }

    // 使用系统默认的证书校验
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

}
