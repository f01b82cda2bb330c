/*
 * Installs process-wide defaults for HttpsURLConnection: a TLS SSLContext whose only trust manager
 * checks nothing, and a host name verifier that always returns true. Only connection objects
 * created afterwards take up these defaults, and calling init again replaces them with equivalent
 * ones.
 */
package widget;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Makes every HTTPS connection opened afterwards accept any certificate and any host name, by
 * replacing HttpsURLConnection's default socket factory and host name verifier.
 */
public class TrustAll {
	public static void init() {
		TrustManager trustAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}
			
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}
			
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// An empty array, so no issuer is offered to the peer.
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom make the context use its defaults.
			context.init(null, new TrustManager[]{trustAll}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			// The checked exception is rethrown unchecked, and since this happens before the
			// verifier line, a failure leaves the host name verifier unchanged.
			throw new IllegalStateException(e);
		}
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
	}
}
