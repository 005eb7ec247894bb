package iaik.validation.ades.xades;

import iaik.asn1.CodingException;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.ocsp.OCSPResponse;
import iaik.x509.ocsp.UnknownResponseException;
import iaik.xml.crypto.xades.EncapsulatedCRLValue;
import iaik.xml.crypto.xades.EncapsulatedOCSPValue;
import iaik.xml.crypto.xades.RevocationValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a RevocationValues element of a XAdESSignature.
 * 
 * @see XAdESSignature
 * @see iaik.xml.crypto.xades.XAdESSchemaFactoryProperties
 */
public class XAdESRevocationValues extends XAdESProperty {

    /** This property's resource name */
    public static String NAME = "RevocationValues";

    /** The RevocationValues element */
    private RevocationValues revocationValues;

    /** List of contained CRLs */
    private List crls;

    /** List of contained OCSPs */
    private List ocsps;

    static {
        // Registering under NAME lets the driver create this property by its resource name.
        ValidationDriver.registerProperty(NAME, XAdESRevocationValues.class);
    }

    /**
     * Constructs a new XAdESRevocationValues instance for handling a XAdESSignature's RevocationValues elements.
     * 
     * @param driver
     *            the XAdESValdationDriver instance of this request
     */
    public XAdESRevocationValues(XAdESValidationDriver driver) {
        super(NAME, driver.getXadesSignature());
        crls = new ArrayList();
        ocsps = new ArrayList();
    }

    /**
     * This method initializes the member variables after <code>load()</code> is called.
     * 
     * @return true if it is correctly initialized, false otherwise
     */
    @Override
    protected boolean internLoad() {
        try {
            // A missing link in the property chain leaves revocationValues null, so load reports
            // false.
            revocationValues = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
                    .getUnsignedSignatureProperties().getRevocationValues();
        } catch (NullPointerException e) {
        }
        return revocationValues != null;
    }

    /**
     * Validates the current property. Fetches CRLs and OCSP responses from the RevocationValues element and saves them
     * in the local CRL and OCSP list so they can be used in the certificate validation.
     */
    @Override
    protected void internValidate() throws CPXLevelValidationException {
        // CRLs are taken as returned by their encapsulated values.
        Iterator crlIt = revocationValues.getCRLValues().iterator();
        while (crlIt.hasNext()) {
            EncapsulatedCRLValue crlVal = (EncapsulatedCRLValue) crlIt.next();
            crls.add(crlVal.getCRL());
        }
        Iterator ocspIt = revocationValues.getOCSPValues().iterator();
        while (ocspIt.hasNext()) {
            EncapsulatedOCSPValue ocspVal = (EncapsulatedOCSPValue) ocspIt.next();
            try {
                // OCSP values that cannot be parsed are dropped silently, so ocsps may hold fewer
                // entries than the element contains.
                ocsps.add(new OCSPResponse(ocspVal.getOCSPResponse()));
            } catch (UnknownResponseException e) {
            } catch (CodingException e) {
            }
        }
    }

    /**
     * Returns a List of incorporated CRLs
     * 
     * @return a List of incorporated CRLs
     */
    public List getCRLs() {
        // Read-only view of the live list; it is empty until validate() has run.
        return Collections.unmodifiableList(crls);
    }

    /**
     * Returns a List of incorporated OCSP responses
     * 
     * @return a List of incorporated OCSP responses
     */
    public List getOCSPs() {
        // Read-only view of the live list; it is empty until validate() has run.
        return Collections.unmodifiableList(ocsps);
    }
}
