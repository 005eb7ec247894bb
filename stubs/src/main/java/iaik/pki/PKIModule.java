// Stand-in for IAIK's iaik.pki.PKIModule, written from this project's calls: certificate path validation handed on
// to the JDK (PKIX CertPathBuilder from the certificate to a profile anchor at the validation time, then one
// CertPathValidator run per certificate and CRL / OCSP response with a PKIXRevocationChecker that never goes
// online); OCSP responses are matched to certificates with BouncyCastle 1.80.
package iaik.pki;

import iaik.logging.TransactionId;
import iaik.pki.pathvalidation.ValidationResult;
import iaik.pki.pathvalidation.ValidationResultInvalid;
import iaik.pki.revocation.RevocationStatusRevoked;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;

import java.security.GeneralSecurityException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateRevokedException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class PKIModule {
    private final PKIProfile profile_;
    private final PKIFactory factory_;

    PKIModule(PKIProfile profile, PKIFactory factory) {
        profile_ = profile;
        factory_ = factory;
    }

    /**
     * Validates cert at time: a path to a profile anchor, keyUsage (each set bit must be set in cert's KeyUsage
     * extension when it has one) and revocation of every certificate but the anchor. onlySupplied: only certs,
     * crls and ocsps (and the anchors); otherwise also the factory's configured material.
     */
    public PKIResult validateCertificate(Date time, X509Certificate cert, X509Certificate[] certs, X509CRL[] crls,
            OCSPResponse[] ocsps, boolean onlySupplied, boolean[] keyUsage, TransactionId tid) throws PKIException {
        if (cert == null) {
            return invalid("NO_CERTIFICATE", null, List.of());
        }
        Date at = time == null ? new Date() : time;
        List<Object> certList = join(certs, onlySupplied ? null : factory_.configuredCertificates());
        certList.add(cert);
        List<Object> crlList = join(crls, onlySupplied ? null : factory_.configuredCRLs());
        List<Object> ocspList = join(ocsps, onlySupplied ? null : factory_.configuredOCSPs());
        List<X509Certificate> chain;
        try {
            chain = buildChain(at, cert, certList);
        } catch (GeneralSecurityException e) {
            throw new PKIException("path building not possible: " + e.getMessage(), e);
        }
        if (chain == null || chain.size() == 1) {
            try {
                cert.checkValidity(at);
            } catch (CertificateException e) {
                return invalid("VALIDITY (" + e.getMessage() + ")", null, chain == null ? List.of(cert) : chain);
            }
            if (chain == null) {
                return new PKIResult(null); // no path to an anchor
            }
        }
        boolean[] ku = cert.getKeyUsage();
        for (int i = 0; keyUsage != null && ku != null && i < keyUsage.length; i++) {
            if (keyUsage[i] && (i >= ku.length || !ku[i])) {
                return invalid("KEY_USAGE (bit " + i + " not set)", null, chain);
            }
        }
        for (int i = 0; i < chain.size() - 1; i++) {
            PKIResult revocation = checkRevocation(at, chain.get(i), chain.get(i + 1), certList, crlList, ocspList,
                    chain);
            if (revocation != null) {
                return revocation;
            }
        }
        return new PKIResult(new ValidationResult(chain));
    }

    private static PKIResult invalid(String reason, Date revoked, List<X509Certificate> chain) {
        return new PKIResult(new ValidationResultInvalid(reason,
                revoked == null ? null : new RevocationStatusRevoked(revoked), chain));
    }

    private static List<Object> join(Object[] supplied, List<?> configured) {
        List<Object> list = new ArrayList<>();
        for (Object o : supplied == null ? List.of() : Arrays.asList(supplied)) {
            if (o != null) {
                list.add(o);
            }
        }
        if (configured != null) {
            list.addAll(configured);
        }
        return list;
    }

    private static CertStore store(Collection<?> content) throws GeneralSecurityException {
        return CertStore.getInstance("Collection", new CollectionCertStoreParameters(content), "SUN");
    }

    // end certificate first, anchor last; null when the JDK builder finds no valid path at time
    private List<X509Certificate> buildChain(Date at, X509Certificate cert, List<Object> certList)
            throws GeneralSecurityException {
        Set<TrustAnchor> anchors = new HashSet<>();
        for (X509Certificate anchor : profile_.getTrustAnchors()) {
            if (anchor.equals(cert)) {
                return new ArrayList<>(List.of(cert));
            }
            anchors.add(new TrustAnchor(anchor, null));
        }
        java.security.cert.X509CertSelector target = new java.security.cert.X509CertSelector();
        target.setCertificate(cert);
        PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, target);
        params.setDate(at);
        params.setRevocationEnabled(false); // revocation is checked per certificate below
        params.addCertStore(store(certList));
        PKIXCertPathBuilderResult result;
        try {
            result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX", "SUN").build(params);
        } catch (CertPathBuilderException e) {
            return null;
        }
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate c : result.getCertPath().getCertificates()) {
            chain.add(iaik(c));
        }
        chain.add(iaik(result.getTrustAnchor().getTrustedCert()));
        return chain;
    }

    private static X509Certificate iaik(Certificate c) throws CertificateException {
        return c instanceof X509Certificate ? (X509Certificate) c : new X509Certificate(c.getEncoded());
    }

    /**
     * Checks cert (issued by issuer) with each CRL of its issuer and each OCSP response about it, one JDK
     * validation of the path [cert] under the anchor issuer per item, at time, or at the item's thisUpdate when it
     * was issued later (it then tells the status at time as well). Revoked at or before time in any item wins;
     * else good in one item; else undetermined. Returns null when good, else the REVOCATION result.
     */
    private static PKIResult checkRevocation(Date at, X509Certificate cert, X509Certificate issuer,
            List<Object> certList, List<Object> crlList, List<Object> ocspList, List<X509Certificate> chain)
            throws PKIException {
        boolean good = false;
        Date revoked = null;
        List<Object[]> items = new ArrayList<>(); // {thisUpdate, CRL or OCSP DER}
        for (Object crl : crlList) {
            if (((X509CRL) crl).getIssuerX500Principal().equals(cert.getIssuerX500Principal())) {
                items.add(new Object[] {((X509CRL) crl).getThisUpdate(), crl});
            }
        }
        for (Object ocsp : ocspList) {
            Date thisUpdate = ocspThisUpdate((OCSPResponse) ocsp, cert, issuer);
            if (thisUpdate != null) {
                items.add(new Object[] {thisUpdate, ((OCSPResponse) ocsp).getEncoded()});
            }
        }
        for (Object[] item : items) {
            Date thisUpdate = (Date) item[0];
            try {
                validateRevocation(thisUpdate.after(at) ? thisUpdate : at, cert, issuer, certList, item[1]);
                good = true;
            } catch (CertPathValidatorException e) {
                if (e.getReason() == CertPathValidatorException.BasicReason.REVOKED
                        && e.getCause() instanceof CertificateRevokedException) {
                    Date date = ((CertificateRevokedException) e.getCause()).getRevocationDate();
                    if (date.after(at)) {
                        good = true; // revoked only after time
                    } else if (revoked == null || date.before(revoked)) {
                        revoked = date;
                    }
                } // any other failure: this item does not decide
            } catch (GeneralSecurityException e) {
                throw new PKIException("revocation check not possible: " + e.getMessage(), e);
            }
        }
        if (revoked != null || !good) {
            return invalid("REVOCATION", revoked, chain);
        }
        return null;
    }

    // the thisUpdate of the single response about cert in ocsp, null when it has none
    private static Date ocspThisUpdate(OCSPResponse ocsp, X509Certificate cert, X509Certificate issuer)
            throws PKIException {
        try {
            DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
            JcaX509CertificateHolder issuerHolder = new JcaX509CertificateHolder(issuer);
            BasicOCSPResp basic = (BasicOCSPResp) new OCSPResp(ocsp.getEncoded()).getResponseObject();
            for (SingleResp single : basic.getResponses()) {
                if (single.getCertID().getSerialNumber().equals(cert.getSerialNumber())
                        && single.getCertID().matchesIssuer(issuerHolder, digests)) {
                    return single.getThisUpdate();
                }
            }
            return null;
        } catch (Exception e) {
            throw new PKIException("OCSP response not readable: " + e.getMessage(), e);
        }
    }

    // one JDK PKIX validation of [cert] under the anchor issuer with the CRL or OCSP response (DER) as only source
    private static void validateRevocation(Date date, X509Certificate cert, X509Certificate issuer,
            List<Object> certList, Object source) throws GeneralSecurityException {
        CertPathValidator validator = CertPathValidator.getInstance("PKIX", "SUN");
        PKIXRevocationChecker checker = (PKIXRevocationChecker) validator.getRevocationChecker();
        List<Object> storeContent = new ArrayList<>(certList);
        if (source instanceof X509CRL) {
            storeContent.add(source);
            checker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.PREFER_CRLS,
                    PKIXRevocationChecker.Option.NO_FALLBACK));
        } else {
            checker.setOcspResponses(Map.<java.security.cert.X509Certificate, byte[]>of(cert, (byte[]) source));
            checker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.NO_FALLBACK));
        }
        PKIXParameters params = new PKIXParameters(Set.of(new TrustAnchor(issuer, null)));
        params.setDate(date);
        params.addCertStore(store(storeContent));
        params.addCertPathChecker(checker);
        validator.validate(CertificateFactory.getInstance("X.509", "SUN").generateCertPath(List.of(cert)), params);
    }
}
