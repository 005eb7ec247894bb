/*
 * Collects PKI validation results per X509 certificate so that one validation run can share and
 * reuse them. The signer's result is held in its own field and also in the certificate map. An
 * attribute certificate is resolved in two steps: first to a certificate, then to that
 * certificate's entry. Time stamp and attribute results never replace an existing map entry, but
 * the signer's result does. toString lists the signer first, then every other entry.
 */
package iaik.validation.results;

import iaik.validation.utils.AdESConstants;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;

import java.util.HashMap;
import java.util.Map;

public class PKIResultsContainer {
    private static final String SEPARATOR_LINE = ".............................." + AdESConstants.LINE_SEPARATOR;
    private static final String HEADER_LINE =  ".........PKI Results........." + AdESConstants.LINE_SEPARATOR;

    //signers certificate
    private LevelPKIResultWrapper signersCertResult;
    //other certificates involved
    private Map<X509Certificate, LevelPKIResultWrapper> certResults;
    /**
     * Links each attribute certificate to the X509 certificate whose entry in certResults stands
     * for it.
     */
    private Map<AttributeCertificate, X509Certificate> attrCertToCert;

    public PKIResultsContainer() {
        certResults = new HashMap<X509Certificate, LevelPKIResultWrapper>();
        attrCertToCert = new HashMap<AttributeCertificate, X509Certificate>();
    }

    public LevelPKIResultWrapper getSignersCertificatePKIResult() {
        return signersCertResult;
    }

    /**
     * Plain lookup by certificate, the same as getPKIResult, so it also returns results that were
     * not stored for a time stamp.
     */
    public LevelPKIResultWrapper getTSTValidationResult(X509Certificate cert) {
        return certResults.get(cert);
    }

    public LevelPKIResultWrapper getAttrCertResult(AttributeCertificate cert) {
        if (!attrCertToCert.containsKey(cert)) {
            return null;
        }
        // Never null here, since the attribute put method stores the mapping only together with an
        // entry for the mapped certificate, and entries are never removed.
        return certResults.get(attrCertToCert.get(cert));
    }


    /**
     * Rejects a wrapper with no PKIResult. Unlike the other put methods, it overwrites any
     * existing entry for the same certificate.
     */
    public void setSignersCertResult(LevelPKIResultWrapper result) {
        if (result.getPkiResult() == null) {
            throw new NullPointerException("PKIResult must not be null");
        }
        this.signersCertResult = result;
        //save
        certResults.put(result.getCertificate(), result);
    }

    /**
     * The key is the given certificate, not the wrapper's. The first result stored for a
     * certificate wins: a TSA certificate that is also the signer's keeps the signer's entry.
     */
    public void putTimeStampCertResult(X509Certificate cert, LevelPKIResultWrapper result) {
        if (result.getPkiResult() == null) {
            throw new NullPointerException("PKIResult must not be null");
        }
        if (certResults.containsKey(cert)) {
            //keep the older value
            return;
        }
        certResults.put(cert, result);
    }

    public void putAttributeCertResult(
            AttributeCertificate attrCert, LevelPKIResultWrapper result) {
        if (result.getPkiResult() == null) {
            throw new NullPointerException("PKIResult must not be null");
        }

        // Both records are first-wins. An attribute certificate that is already linked keeps its
        // old link, but the new signer certificate can still receive its own entry.
        X509Certificate signerCert = result.getCertificate();
        //record mapping between attribute certificate and signers certificate
        if (!attrCertToCert.containsKey(attrCert)) {
            attrCertToCert.put(attrCert, signerCert);
        }
        if (!certResults.containsKey(signerCert)) {
            certResults.put(signerCert, result);
        }
    }

    public LevelPKIResultWrapper getPKIResult(X509Certificate cert) {
        return certResults.get(cert);
    }

    public boolean isCertificateValidated(X509Certificate cert) {
        return certResults.containsKey(cert);
    }

    /**
     * True only if the attribute certificate is linked and its linked certificate has an entry.
     */
    public boolean isCertificateValidated(AttributeCertificate attrCert) {
        if (!attrCertToCert.containsKey(attrCert)) {
            return false;
        }
        X509Certificate signerCert = attrCertToCert.get(attrCert);
        return certResults.containsKey(signerCert);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2048);
        result.append(SEPARATOR_LINE);
        result.append(HEADER_LINE);
        if (this.signersCertResult != null) {
            result.append("Signer's certificate: ").append(this.signersCertResult)
                    .append(AdESConstants.LINE_SEPARATOR).append(SEPARATOR_LINE);
        }

        if (!certResults.isEmpty()) {
            //the signer's certificate result was already printed above
            for(Map.Entry<X509Certificate, LevelPKIResultWrapper> entry: certResults.entrySet()) {
                // Equality of wrappers compares the certificate and the supplemental-only flag,
                // not identity. Any entry matching the signer's result in both is therefore
                // skipped, since it was printed above.
                if (entry.getValue().equals(signersCertResult)) {
                    continue;
                }
                // Other entries are labelled by the subject DN of the map key.
                result.append(entry.getKey().getSubjectDN().getName()).append(": ").append(
                        entry.getValue()).append(AdESConstants.LINE_SEPARATOR);
            }
            result.append(SEPARATOR_LINE);
        }
        return result.toString();
    }

}
