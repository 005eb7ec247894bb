package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * This class represents a KeyInfo/X509Data element of a XAdESSignature.
 * 
 * @see XAdESSignature
 * @see iaik.xml.crypto.xades.XAdESSchemaFactoryProperties
 */
public class XAdESKeyInfoX509Data extends XAdESProperty {

    /** This property's resource name */
    public static String NAME = "ds:KeyInfo/X509Data";

    static {
        // Registering under NAME lets the driver create this property by its resource name once
        // the class is loaded.
        ValidationDriver.registerProperty(NAME, XAdESKeyInfoX509Data.class);
    }

    /** X509Data elements of the XAdESSignature */
    private List x509Data;

    /** SigningKey used for signature creation */
    private Key signingKey;

    /** Id attribute of the KeyInfo element */
    private String id;

    /** List of included X509Certificates of the X509Data element */
    private List certificates;

    /** List of included X509CRLs of the X509Data element */
    private List crls;

    /** Signer's certificate (derived from signingKey) */
    private X509Certificate signersCertificate;

    /**
     * Constructor of the class.
     * 
     * @param driver
     *            the XAdESValdationDriver instance of this request
     */
    public XAdESKeyInfoX509Data(XAdESValidationDriver driver) {
        super(NAME, driver.getXadesSignature());
        x509Data = new ArrayList();
        certificates = new ArrayList();
        crls = new ArrayList();
    }

    /**
     * This method initializes the member variables after <code>load()</code> is called.
     * 
     * @return true if it is correctly initialized, false otherwise
     */
    @Override
    protected boolean internLoad() {
        // Only X509Data entries are kept; any other KeyInfo content is ignored. No KeyInfo, or a
        // KeyInfo without X509Data, makes load report false.
        KeyInfo signedKeyInfo = xadesSignature_.getKeyInfo();
        if (signedKeyInfo != null) {
            id = signedKeyInfo.getId();
            Iterator i = xadesSignature_.getKeyInfo().getContent().iterator();
            while (i.hasNext()) {
                Object keyInfoObj = i.next();
                if (keyInfoObj instanceof X509Data) {
                    X509Data value = (X509Data) keyInfoObj;
                    x509Data.add(value);
                }
            }
        }
        return !x509Data.isEmpty();
    }

    /**
     * Validates the current property. Collects the included certificates and CRLs and determines the signer's
     * certificate by comparing the public keys with the signing key.
     */
    @Override
    protected void internValidate() throws CPXLevelValidationException {
        // Every certificate is collected, but the signer is the one whose encoded public key
        // matches the signing key's encoding byte for byte. If several match, the last one wins.
        signingKey = xadesSignature_.getKeySelectorResult().getKey();
        Iterator i = x509Data.iterator();
        while (i.hasNext()) {
            X509Data x509Data = (X509Data) i.next();
            Iterator j = x509Data.getContent().iterator();
            while (j.hasNext()) {
                Object o = j.next();
                if (o instanceof X509Certificate) {
                    X509Certificate cert = (X509Certificate) o;
                    certificates.add(cert);
                    byte[] publicKey = cert.getPublicKey().getEncoded();
                    byte[] signatureKey = signingKey.getEncoded();
                    if (Arrays.equals(publicKey, signatureKey)) {
                        signersCertificate = cert;
                    }
                } else if (o instanceof X509CRL) {
                    crls.add(o);
                }
            }
        }
        // A missing signer certificate is reported as INCOMPLETE rather than INVALID, so the
        // certificate can still come from elsewhere.
        if (signersCertificate != null) {
            result_
                    .addSubResult("Signer's certificate is incorporated in " + getName(), "VALID");
        } else {
            result_.addSubResult("Signer's certificate not incorporated in " + getName(),
                    "INCOMPLETE");
        }
    }

    /**
     * Returns a list of the X509Certificates incorporated in the X509Data element.
     * 
     * @return a list of the X509Certificates incorporated in the X509Data element
     */
    public List getX509Certificates() {
        // This is the live list, and it stays empty until validate() has run.
        return certificates;
    }

    /**
     * Returns a list of the X509CRLs incorporated in the X509Data element.
     * 
     * @return a list of the X509CRLs incorporated in the X509Data element
     */
    public List getCRLs() {
        return crls;
    }

    public X509Certificate getSignersCertificate() {
        return signersCertificate;
    }

    public String getId() {
        // Loads on demand, so the Id is available without a prior validate(). It is null when
        // there is no KeyInfo or no Id attribute.
        load();
        return id;
    }
}
