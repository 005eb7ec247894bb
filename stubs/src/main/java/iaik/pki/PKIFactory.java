// Stand-in for IAIK's iaik.pki.PKIFactory, written from this project's calls: a singleton that is configured once
// with the material (certificates, CRLs, OCSP responses) that stands in for IAIK's stores and online fetching, and
// hands out PKIModules (JDK PKIX path validation) and a certificate finder over that material.
package iaik.pki;

import iaik.pki.store.certstore.CertificateFinder;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PKIFactory {
    private static final PKIFactory INSTANCE = new PKIFactory();
    private volatile boolean configured_;
    private volatile List<X509Certificate> certs_ = List.of();
    private volatile List<X509CRL> crls_ = List.of();
    private volatile List<OCSPResponse> ocsps_ = List.of();

    private PKIFactory() {
    }

    public static PKIFactory getInstance() {
        return INSTANCE;
    }

    // the material the modules may use besides the supplied data (replaces an earlier configuration; null = none)
    public synchronized void configure(X509Certificate[] certs, X509CRL[] crls, OCSPResponse[] ocsps) {
        certs_ = copy(certs);
        crls_ = copy(crls);
        ocsps_ = copy(ocsps);
        configured_ = true;
    }

    private static <T> List<T> copy(T[] items) {
        List<T> list = new ArrayList<>();
        for (T t : items == null ? List.<T>of() : Arrays.asList(items)) {
            if (t != null) {
                list.add(t);
            }
        }
        return List.copyOf(list);
    }

    public boolean isAlreadyConfigured() {
        return configured_;
    }

    public PKIModule getPKIModule(PKIProfile profile) throws PKIException {
        if (!configured_) {
            throw new PKIException("PKIFactory not configured");
        }
        if (profile == null || profile.getTrustAnchors().length == 0) {
            throw new PKIException("PKI profile without trust anchors");
        }
        return new PKIModule(profile, this);
    }

    // finds certificates in the configured material
    public CertificateFinder getCertificateFinder() throws PKIException {
        if (!configured_) {
            throw new PKIException("PKIFactory not configured");
        }
        return (selector, tid) -> certs_.stream().filter(selector::match).toArray(X509Certificate[]::new);
    }

    List<X509Certificate> configuredCertificates() {
        return certs_;
    }

    List<X509CRL> configuredCRLs() {
        return crls_;
    }

    List<OCSPResponse> configuredOCSPs() {
        return ocsps_;
    }
}
