package com.ad.sigmob;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that issued and signed a certificate.
 */
public interface TrustAnchorSource {
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
