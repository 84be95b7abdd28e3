package com.ad.sigmob;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Wraps the trust manager's own lookup of the trust anchor that issued and signed a certificate.
 */
public final class TrustAnchorFinder implements TrustAnchorSource {
    private final Method findMethod;
    private final X509TrustManager trustManager;

    public TrustAnchorFinder(X509TrustManager trustManager, Method method_findByIssuerAndSignature) {
        this.findMethod = method_findByIssuerAndSignature;
        this.trustManager = trustManager;
    }

    /**
     * Looks up the trust manager's own trust anchor lookup method by reflection.
     * Returns null if the trust manager has no such method.
     */
    public static TrustAnchorSource create(X509TrustManager trustManager) {
        try {
            // Method to find the CA which issued the cert.
            Method method = trustManager.getClass().getDeclaredMethod(
                    "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            // getDeclaredMethod also finds non-public methods, and access must be granted before
            // they can be invoked.
            method.setAccessible(true);
            return new TrustAnchorFinder(trustManager, method);
        } catch (NoSuchMethodException e) {
            // A null result means the runtime trust manager class has no such method, so callers
            // must handle a null source.
            return null;
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        try {
            TrustAnchor trustAnchor = (TrustAnchor) findMethod.invoke(trustManager, cert);
            return null != trustAnchor ? trustAnchor.getTrustedCert() : null;
        } catch (IllegalAccessException e) {
            // Access was granted in create, so this is treated as unreachable.
            throw new AssertionError();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the lookup is reported as no anchor found.
            return null;
        }
    }

}
