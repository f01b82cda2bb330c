/*
 * Tests two "$" keys end to end. The first test starts a local HTTPS server with a freshly
 * generated self-signed key and checks that a connection is refused before $trustAll and accepted
 * after it, then restores HttpsURLConnection's process-wide defaults. The second swaps in a
 * recording default uncaught-exception handler, sets $crash twice, throws on a new thread, and
 * checks both the reports in log/ and that the recording handler received the throwable exactly
 * once.
 */
package iapp.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import iapp.Scripts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class CommonParserTest {

    @Test
    public void trustAllAcceptsASelfSignedServer() throws Exception {
        File store = File.createTempFile("self-signed", ".p12");
        // createTempFile leaves an empty file that keytool could not read as a keystore; deleting
        // it lets keytool create one at that path.
        store.delete();
        store.deleteOnExit();
        // The keytool from the running JDK makes an RSA key pair valid for one day, with a
        // self-signed certificate stored under the given password.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "self", "-keyalg", "RSA", "-dname", "CN=self-signed", "-validity", "1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
        // A non-zero exit means no keystore was made, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, because the server presents a certificate but checks none
        // from clients.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // A length of -1 sends 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        URL url = new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The defaults are saved first, because $trustAll changes process-wide state that later
        // tests share.
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            try {
                ((HttpsURLConnection) url.openConnection()).getResponseCode();
                fail("a self-signed certificate was accepted before $trustAll");
            } catch (IOException refused) {
            }
            Scripts.run("java iapp.Yu.initYu", "sss $trustAll=true");
            // A new connection object is needed, since only connections created after $trustAll
            // take up its defaults.
            assertEquals(204, ((HttpsURLConnection) url.openConnection()).getResponseCode());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            server.stop(0);
        }
    }

    @Test
    public void crashWritesReportsToLog() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is put in place before the script runs, so that $crash finds it as
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            Activity activity = Scripts.run("java iapp.Yu.initYu",
                    "sss $crash=true",
                    "sss $crash=true",
                    "java widget.CrashHandler.getMessage");
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("thrown by the test");
            });
            thread.start();
            // Joining ensures the uncaught-exception handling has finished before the log files
            // are read.
            thread.join();
            List<String> reports = new ArrayList<>();
            for (File file : activity.getExternalFilesDir("log").listFiles()) {
                reports.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            // One report must hold both the exception line and device information.
            assertTrue(reports.stream().anyMatch(r -> r.contains("java.lang.IllegalStateException: thrown by the test")
                    && r.contains("MODEL=")));
            assertTrue(reports.stream().anyMatch(r -> r.contains("\nwidget.CrashHandler.getMessage\n")));
            // $crash is set twice, yet the throwable reaches the earlier handler exactly once.
            assertEquals(1, handedOn.size());
            assertEquals("thrown by the test", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
