/*
 * Static helpers used during XAdES level validation. The first validates a time stamp's TSA
 * certificate with the profile's PKI module and stores the outcome in the shared
 * PKIResultsContainer, so later calls for the same certificate reuse it. Another resolves a URI
 * reference to octet data, base64-decoding node sets on the way. The last three pass the DER
 * encoding of an already chain-validated certificate, CRL or OCSP response to the matching
 * reference's validate method.
 */
package iaik.validation.ades.xades;

import iaik.pki.PKIException;
import iaik.pki.PKIModule;
import iaik.pki.PKIResult;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.AdESConstants;
import iaik.validation.utils.AdESValidationMaterial;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.UniqueCRLSet;
import iaik.validation.utils.UniqueOCSPSet;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;
import iaik.xml.crypto.XSecProvider;
import iaik.xml.crypto.xades.CRLRef;
import iaik.xml.crypto.xades.OCSPRef;
import iaik.xml.crypto.xades.XAdESSignature;
import iaik.xml.crypto.xades.XAdESTimeStamp;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.crypto.Data;
import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.dsig.TransformException;
import javax.xml.crypto.dsig.TransformService;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

final class XAdESValidationHelper {

    public static boolean timeStampX509Validation(
            XAdESTimeStamp xadesTimeStamp, XAdESSignature xadesSignature,
            AdESValidationMaterial sharedMaterial, ValidationSettings settings,
            PKIResultsContainer results, boolean onlySupplementalData)
            throws CPXLevelValidationException {

        // Without a TSA certificate nothing can be validated, so the method returns false and
        // records no result.
        X509Certificate tspCertificate = (X509Certificate) (Object) xadesTimeStamp.getTimeStampToken().getTSACertificate();
        if (tspCertificate == null) {
            return false;
        }

        //check if the tsa x509 certificate was already validated
        if (results.isCertificateValidated(tspCertificate)) {
            return results.getPKIResult(tspCertificate).isCertificateValid();
        }

        //load emdedded/ internal validation materials
        //set for x509 certificates, must be 'unique' set
        Set tspCertificates = new HashSet(Arrays.asList(sharedMaterial.getSharedCertificates()));
        UniqueCRLSet tspCRLs = new UniqueCRLSet(Arrays.asList(sharedMaterial.getSharedCRLs()));
        UniqueOCSPSet tspOCSPs = new UniqueOCSPSet(Arrays.asList(sharedMaterial.getSharedOCSPResponses()));

        //load time stamp validation resources
        XAdESTimeStampValidationData tsValidationInfo = new XAdESTimeStampValidationData(xadesSignature, xadesTimeStamp);
        // If the time stamp's own validation data loads, its certificates, CRLs and OCSPs are
        // added. The boolean from validate() is not checked, so this material is added either way.
        if (tsValidationInfo.load()) {
            //load done
            tsValidationInfo.validate();
            tspCertificates.addAll(tsValidationInfo.getCertificate());
            tspCRLs.addAll(tsValidationInfo.getCRLs());
            tspOCSPs.addAll(tsValidationInfo.getOCSPs());
        }

        PKIResult tspResult = null;

        PKIModule pkiModule = AdESValidationUtils.getPkiModule(settings.getPKIProfile());
        // The supplemental-only attempt needs at least one CRL or OCSP response. For example, a
        // request with true but no revocation data at all becomes false and goes straight to the
        // full validation.
        onlySupplementalData = onlySupplementalData && (!tspCRLs.isEmpty() || !tspOCSPs.isEmpty());

        try {
            if (onlySupplementalData) {
                tspResult = pkiModule.validateCertificate(settings.getValidationTime(),
                        tspCertificate,
                        (X509Certificate[])tspCertificates.toArray(new X509Certificate[tspCertificates.size()]),
                        tspCRLs.getCRLs(), tspOCSPs.getOCSPs(), onlySupplementalData, //supplemental data used
                        AdESConstants.KEY_USAGE, AdESConstants.T_ID);
                // A failed supplemental-only result is not final: clearing the flag makes the next
                // block retry with all the available material.
                if (!tspResult.isCertificateValid()) {
                    onlySupplementalData = false;
                }
            }
            // Runs when supplemental-only was not requested, not possible or failed. In each of
            // these cases tspResult is assigned here, so it is never null when used below.
            if (!onlySupplementalData) {
                //add the rest of certs/crl/oscp        
                tspCertificates.addAll(Arrays.asList(sharedMaterial.getAvailableCertificates()));

                // Adds every CRL and OCSP response the shared material knows of, not only the
                // shared ones, to widen the basis for the second attempt.
                tspCRLs.addAll(sharedMaterial.getAllCRLs());
                tspOCSPs.addAll(sharedMaterial.getAllOCSPs());

                tspResult = pkiModule.validateCertificate(settings.getValidationTime(),
                        tspCertificate,
                        (X509Certificate[]) tspCertificates.toArray(new X509Certificate[tspCertificates.size()]),
                        tspCRLs.getCRLs(), tspOCSPs.getOCSPs(), onlySupplementalData, //supplemental data NOT used
                        AdESConstants.KEY_USAGE, AdESConstants.T_ID);
            }
        } catch (PKIException ex) {
            // PKI failures surface as the validation exception with the cause kept.
            throw new CPXLevelValidationException(ex, "Error while validating certificate");
        }

        // The stored flag is true only when the supplemental-only attempt itself produced a valid
        // result. Because of the check above, no entry exists yet for this certificate, so this
        // one is kept.
        results.putTimeStampCertResult(tspCertificate, new LevelPKIResultWrapper(tspResult, tspCertificate, onlySupplementalData));

        return tspResult.isCertificateValid();
    }

    public static OctetStreamData dereferenceURI(URIReference uriReference, XAdESValidationDriver xadesDriver) throws CPXLevelValidationException {
        Data data = null;
        try {
            //resolve uri to material
            data = xadesDriver.getURIDereferencer().dereference(uriReference, xadesDriver.getValidateContext());

            // Node-set data is turned into octets through the XML-DSig base64 transform, taken
            // from the delegation provider. Without such a provider the URI cannot be
            // dereferenced.
            if (data instanceof NodeSetData) { //apply base64 transform
                String base64Transform = "http://www.w3.org/2000/09/xmldsig#base64";
                Provider p = XSecProvider.getDelegationProvider("TransformService." + base64Transform, null);
                if (p == null) {
                    throw(new CPXLevelValidationException("not possible to dereference " + uriReference.getURI()));
                }

                TransformService base64TS = TransformService.getInstance(base64Transform, "DOM", p);
                data = base64TS.transform(data, xadesDriver.getValidateContext());
            }

            // Only octet-stream data is returned. Any other representation left after the optional
            // transform is reported as an exception.
            if (data instanceof OctetStreamData) {
                return (OctetStreamData) data;
            }

            //should never happen!!
            throw(new CPXLevelValidationException("Unknown data representation"));

        } catch (URIReferenceException ex) {
            // All three resolution or transform failures are wrapped with the same message naming
            // the URI.
            throw new CPXLevelValidationException(ex, "not possible to dereference " + uriReference.getURI());
        } catch (TransformException ex) {
            throw new CPXLevelValidationException(ex, "not possible to dereference " + uriReference.getURI());
        } catch (NoSuchAlgorithmException ex) {
            throw new CPXLevelValidationException(ex, "not possible to dereference " + uriReference.getURI());
        }
    }

    public static boolean validateCertID(
            XMLValidateContext valContext,
            ICertID certID,
            X509Certificate chainValidatedCertificate) {
        try {
            // Failure to encode the certificate and an XMLSignatureException both give false, so
            // the caller cannot tell an error apart from a mismatch.
            return certID.validate(valContext, new OctetStreamData(new ByteArrayInputStream(chainValidatedCertificate.getEncoded()), null, "application/pkix-cert"));
        } catch (CertificateEncodingException ex) {
            return false;
        } catch (XMLSignatureException ex) {
            return false;
        }
    }

    public static boolean validateCRLRef(
            XMLValidateContext valContext, CRLRef crlRef, X509CRL chainValidatedX509CRL) {
        try {
            // Same scheme as for certificates, with the CRL's encoding labelled as a PKIX CRL.
            // Encoding or validation errors give false.
            return crlRef.validate(valContext, new OctetStreamData(new ByteArrayInputStream(chainValidatedX509CRL.getEncoded()), null, "application/pkix-crl"));
        } catch (XMLSignatureException ex) {
            return false;
        } catch (CRLException ex) {
            return false;
        }
    }

    public static boolean validateOCSPRef(
            XMLValidateContext valContext, OCSPRef ocspRef, OCSPResponse chainValidatedOCSPresponse) {
        try {
            // Same scheme for OCSP responses; only an XMLSignatureException is caught and turned
            // into false.
            return ocspRef.validate(valContext, new OctetStreamData(new ByteArrayInputStream(chainValidatedOCSPresponse.getEncoded()), null, "application/ocsp-response"));
        } catch (XMLSignatureException ex) {
            return false;
        }
    }
}
