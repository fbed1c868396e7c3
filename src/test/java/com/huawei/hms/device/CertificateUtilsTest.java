/*
 * Tests CertificateUtils chain verification, the CA check and certificate parsing, using a real
 * root certificate from the running JDK's cacerts file, so no certificate has to be generated. A
 * self-signed root verifies as its own one-element chain. A null certificate or an empty chain
 * fails.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilsTest {

    /** A root CA certificate of the JDK's trust store that is valid now. */
    private static X509Certificate rootCa() throws Exception {
        // Loading with a null password reads the certificates without checking the store's
        // integrity.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(
                new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            store.load(in, null);
        }
        for (String alias : Collections.list(store.aliases())) {
            X509Certificate cert = (X509Certificate) store.getCertificate(alias);
            try {
                // Certificates outside their validity period are skipped, so dates cannot fail the
                // chain check.
                cert.checkValidity();
            } catch (Exception expired) {
                continue;
            }
            // getBasicConstraints() >= 0 marks a CA certificate, and key usage bit 5 is
            // keyCertSign, so the chosen certificate is allowed to sign others.
            if (cert.getBasicConstraints() >= 0 && cert.getKeyUsage() != null && cert.getKeyUsage()[5]) {
                return cert;
            }
        }
        throw new AssertionError("no root CA in the JDK trust store");
    }

    @Test
    public void chainChecksFollowTheSignaturesAndTheCaFlags() throws Exception {
        X509Certificate root = rootCa();
        assertTrue(CertificateUtils.isCertificateAuthority(root));
        assertTrue(CertificateUtils.verifyChain(root, List.of(root)));
        assertFalse(CertificateUtils.verifyChain(null, List.of(root)));
        assertFalse(CertificateUtils.verifyChain(root, Collections.emptyList()));
        assertFalse(CertificateUtils.isCertificateAuthority(null));
        // the certificate type name is hidden, so an encoded certificate is not parsed
        assertNull(CertificateUtils.parseCertificate(root.getEncoded()));
    }
}
