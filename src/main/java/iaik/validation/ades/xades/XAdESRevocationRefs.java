package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.x509.X509CRL;
import iaik.x509.ocsp.OCSPResponse;
import iaik.xml.crypto.xades.CRLIdentifier;
import iaik.xml.crypto.xades.CRLRef;
import iaik.xml.crypto.xades.OCSPIdentifier;
import iaik.xml.crypto.xades.OCSPRef;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIReference;

/**
 * This class is a superclass for all RevocationRef elements.
 * 
 * @see XAdESSignature
 * @see iaik.xml.crypto.xades.XAdESSchemaFactoryProperties
 */
public abstract class XAdESRevocationRefs extends XAdESProperty {

    /** used for dereferencing and validating the references */
    private XAdESValidationDriver driver;

    /** List of included CRLRef elements */
    protected List crlRefs_;

    /** List of included OCSPRef elements */
    protected List ocspRefs_;

    /**
     * Constructor
     * 
     * @param name
     *            the property's name
     * @param driver
     *            the XAdESValdationDriver instance of this request
     */
    protected XAdESRevocationRefs(String name, XAdESValidationDriver driver) {
        // The driver is kept for dereferencing URIs and for the validate context used in digest
        // checks.
        super(name, driver.getXadesSignature());
        this.driver = driver;
    }

    /**
     * In this method, nothing is done
     */
    @Override
    protected void internValidate() throws CPXLevelValidationException {
    }

    /**
     * This member fetches the CRLs by dereferencing the URIs of the CRLRef elements.
     * 
     * @return a Collection of the found CRLs
     */
    public Collection fetchCRLs() {
        // The short-circuit means crlRefs_ is read only after load() returned true. The empty
        // result is immutable.
        if (!load() || crlRefs_.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        // A HashSet drops duplicate CRLs when several refs resolve to equal content.
        Collection collection = new HashSet();
        Iterator i = crlRefs_.iterator();
        while (i.hasNext()) {
            CRLRef ref = (CRLRef) i.next();
            CRLIdentifier crlIdentifier = ref.getCRLIdentifier();
            // Refs without a URI cannot be fetched and are ignored without a sub-result.
            if (crlIdentifier.getURI() != null) {
                try {
                    OctetStreamData osd = XAdESValidationHelper.dereferenceURI((URIReference) crlIdentifier, driver);
                    X509CRL crl = new X509CRL(osd.getOctetStream());
                    if (!XAdESValidationHelper.validateCRLRef(driver
                            .getValidateContext(), ref, crl)) {
                        // A fetched CRL whose digest does not match its ref is reported as
                        // INCOMPLETE and excluded from the result.
                        result_.addSubResult("Digest from the fetched CRL "
                                + crlIdentifier.getURI() + " doesn't match", "INCOMPLETE",
                                false);
                    } else {
                        collection.add(crl);
                    }
                } catch (Exception e) {
                    // unresolvable references are skipped
                }
            }
        }
        return collection;
    }

    /**
     * This member fetches the OCSP responses by dereferencing the URIs of the OCSPRef elements.
     * 
     * @return a Collection of the found OCSP responses
     */
    public Collection fetchOCSPs() {
        // The short-circuit means ocspRefs_ is read only after load() returned true. The empty
        // result is immutable.
        if (!load() || ocspRefs_.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        Collection collection = new HashSet();
        Iterator i = ocspRefs_.iterator();
        while (i.hasNext()) {
            OCSPRef ref = (OCSPRef) i.next();
            OCSPIdentifier ocspIdentifier = ref.getOCSPIdentifier();
            if (ocspIdentifier.getURI() != null) {
                try {
                    OctetStreamData osd = XAdESValidationHelper
                            .dereferenceURI((URIReference) ocspIdentifier, driver);
                    OCSPResponse response = new OCSPResponse(osd
                            .getOctetStream());
                    // A response whose digest does not match is reported as INCOMPLETE and not
                    // returned.
                    if (!XAdESValidationHelper.validateOCSPRef(driver
                            .getValidateContext(), ref, response)) {
                        result_.addSubResult("Digest from the fetched OCSP response "
                                + ocspIdentifier.getURI() + " doesn't match", "INCOMPLETE",
                                false);
                    } else {
                        collection.add(response);
                    }
                } catch (Exception e) {
                    // unresolvable references are skipped
                }
            }
        }
        return collection;
    }
}
