/*
 * Checks the content-type signed attribute. internLoad accepts the attribute only if it carries
 * exactly one value, and internValidate compares that value with the id-data identifier. A
 * mismatch is rated INCOMPLETE, not INVALID.
 */
package iaik.validation.ades.cpades;

import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AttributeValue;
import iaik.cms.attributes.CMSContentType;
import iaik.validation.utils.ValidationDriver;

/**
 * Checks that the content-type signed attribute has exactly one value and that this value
 * denotes the id-data content type.
 */
public class CAdESContentType extends CAdESProperty {

    public static String NAME = "content-type";

    private AttributeValue[] attributeValues;

    static {
        ValidationDriver.registerProperty(NAME, CAdESContentType.class);
    }

    public CAdESContentType(CAdESValidationDriver driver) {
        super(NAME, driver.getSignerInfo());
    }

    protected boolean checkContentType(AttributeValue attrVal) throws CodingException {
        Object value = attrVal.toASN1Object().getValue();

        // Compares the decoded value with the dotted-string ID of cms_data, so only the id-data
        // identifier passes.
        return value.equals(ObjectID.cms_data.getID());
    }

    protected boolean internLoad() {
        // attribute/attributevalues may not be present
        try {
            // Any exception while fetching the values, whatever its cause, counts as the attribute
            // not being present.
            attributeValues = signerInfo_.getSignedAttribute(CMSContentType.oid).getAttributeValues();
        } catch (Exception e) {
            return false;
        }

        // exactly one attribute value is expected
        return attributeValues.length == 1;
    }

    protected void internValidate() {
        try {
            // internLoad has already ensured that exactly one value exists at index 0.
            if (checkContentType(attributeValues[0])) {
                result_.addSubResult("ContentType matches eContentType of SignedData",
                        "VALID");
            } else {
                result_.addSubResult("ContentType doesn't match eContentType of SignedData",
                        "INCOMPLETE");
            }

        } catch (CodingException e) {
            // A value that cannot be decoded gives INCOMPLETE, the same rating as a mismatch.
            result_.addSubResult("Error while parsing ContentType", "INCOMPLETE");
        }
    }

}
