/*
 * Checks that TrustAnchorFinder.create builds a TrustAnchorSource from an X509TrustManager through
 * that manager's own private findTrustAnchorByIssuerAndSignature method. For a manager without
 * such a method, create gives null. Certificates come from the JDK's keytool, which writes them
 * into a PKCS12 store in a per-test temporary folder, and the test reads them back from there.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAnchorFinderTest {
    /**
     * The rule gives each test a fresh directory for its generated keystores and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A trust manager whose lookup knows one anchor, as the platform's does. */
    static class LookupTrustManager implements X509TrustManager {
        final X509Certificate anchor;

        LookupTrustManager(X509Certificate anchor) {
            this.anchor = anchor;
        }

        /**
         * Matches when the certificate's issuer equals the anchor's subject. A self-signed root
         * names itself as issuer, so root matches and the certificate named other does not. A null
         * anchor makes the lookup throw.
         */
        private TrustAnchor findTrustAnchorByIssuerAndSignature(X509Certificate cert) {
            if (anchor == null) {
                throw new IllegalStateException("lookup failed");
            }
            return cert.getIssuerX500Principal().equals(anchor.getSubjectX500Principal()) ? new TrustAnchor(anchor, null) : null;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Runs keytool to generate an EC key pair with name CN=name under alias name and requires exit
     * code 0. It then loads the store with the same password and returns the certificate. Output
     * is merged and discarded, so the child process never waits on an unread pipe.
     */
    private X509Certificate makeCertificate(String name) throws Exception {
        File store = new File(folder.getRoot(), name + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "secret", "-alias", name, "-keyalg", "EC",
                "-dname", "CN=" + name).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        return (X509Certificate) keyStore.getCertificate(name);
    }

    @Test
    public void findsTheAnchorThroughTheTrustManagersOwnLookup() throws Exception {
        X509Certificate root = makeCertificate("root");
        X509Certificate other = makeCertificate("other");

        TrustAnchorSource source = TrustAnchorFinder.create(new LookupTrustManager(root));

        // The source hands back the anchor's certificate, so the result compares equal to root.
        assertEquals(root, source.findByIssuerAndSignature(root));
        assertNull(source.findByIssuerAndSignature(other));
        // A lookup that throws counts as no anchor.
        assertNull(TrustAnchorFinder.create(new LookupTrustManager(null)).findByIssuerAndSignature(root));
    }

    @Test
    public void aTrustManagerWithoutTheLookupGivesNoSource() {
        // An anonymous manager with only the interface methods has no private lookup, so create
        // gives no source.
        assertNull(TrustAnchorFinder.create(new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }));
    }
}
