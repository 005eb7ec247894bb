/*
 * Reports whether the signer info carries attribute-revocation-references attributes; validation
 * adds no sub-results, so only presence matters, as B-LT uses when it requires this attribute to
 * be absent.
 */
package iaik.validation.ades.cpades;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.validation.utils.ValidationDriver;

/**
 * Loads the attribute-revocation-references attribute; its content is not validated.
 */
public class CAdESAttributeRevocationReferences extends CAdESProperty {

    public static String NAME = "attribute-revocation-references";

    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.45");

    private Attribute[] attributes;

    static {
        ValidationDriver.registerProperty(NAME, CAdESAttributeRevocationReferences.class);
    }

    public CAdESAttributeRevocationReferences(CAdESValidationDriver driver) {
        super(NAME, driver.getSignerInfo());
    }

    protected boolean internLoad() {
        // Uses the OID declared in this class.
        attributes = signerInfo_.getUnsignedAttributes(oid);

        // Null or an empty array both mean absent.
        return !(attributes == null || attributes.length <= 0);
    }

    protected void internValidate() {

    }

}
