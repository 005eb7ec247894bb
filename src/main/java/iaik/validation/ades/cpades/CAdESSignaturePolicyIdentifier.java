package iaik.validation.ades.cpades;

import iaik.asn1.CodingException;
import iaik.asn1.structures.Attribute;
import iaik.pdf.asn1objects.SignaturePolicyIdentifier;
import iaik.pdf.asn1objects.SignaturePolicyQualifierInfo;
import iaik.pdf.asn1objects.SpUserNotice;
import iaik.pdf.asn1objects.Spuri;
import iaik.validation.utils.ValidationDriver;

/**
 * CAdES signature-policy-identifier service.
 * <p>
 * This class validates signed objects for attribute <b>signature-policy-identifiers</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>Only one signature-policy-identifier is present.</li>
 * <li>qualifier of a signature policy for validation is not used <i>(currently not checked)</i>.</li>
 * <li>validated details of the signature policy <i>(currently not implemented)</i>.</li>
 * </ol>
 * User notices of the signature policy are added to the result.
 * </p>
 */
public class CAdESSignaturePolicyIdentifier extends CAdESProperty {

  /**
   * Name of this AdES result.
   */
  public static String NAME = "signature-policy-identifier";
  
  static {
    ValidationDriver.registerProperty(NAME, CAdESSignaturePolicyIdentifier.class);
  }
  /**
   * Signature policy id property.
   */
  private Attribute[] attributes;
  
  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESSignaturePolicyIdentifier(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
  }

  @Override
  protected boolean internLoad() {
    // The policy identifier is looked up among the signed attributes; a null or empty array means
    // it is absent.
    attributes = signerInfo_.getSignedAttributes(SignaturePolicyIdentifier.oid);
    return (attributes != null) && (attributes.length > 0);
  }

  @Override
  protected void internValidate() {
    // Runs only after a successful load, so the array is non-empty here; any count other than one
    // is reported INCOMPLETE together with the count.
    if (attributes.length == 1) {
      SignaturePolicyIdentifier spid = null;
      try {
        spid = (SignaturePolicyIdentifier) attributes[0].getAttributeValue();
        // check policy qualifiers
        boolean isOID = false;
        SpUserNotice spusn = null;
        // Only user-notice qualifiers add a result; SPuri qualifiers are passed over.
        for (SignaturePolicyQualifierInfo qi : spid.getSigPolicyQualifiers()) {
          isOID = qi.getSigPolicyQualifierId().equals(Spuri.oid);
          if (!isOID && qi.getSigPolicyQualifierId().equals(SpUserNotice.oid)) {
            // The qualifier is decoded again from its ASN.1 form to obtain the typed user notice.
            spusn = (SpUserNotice) SignaturePolicyQualifierInfo.getSignaturePolicyQualifierInfo(qi.toASN1Object());
            // Line breaks are stripped so that the notice text stays on a single result line.
            if (spusn != null) {
              // add information about user notice to result
              result_.addSubResult(getName() + " user notice: "
                  +  spusn.toString().replace("\n", "").replace("\r", ""),
                  "VALID");
            }
          }
        }
      } catch (CodingException e) {
        // A decoding failure of the attribute value or a qualifier is reported INCOMPLETE and is
        // not rethrown.
        result_.addSubResult(getName() + " corrupted or implied policy used!",
            "INCOMPLETE");
      }
    } else {
      result_.addSubResult("Only one signature-policy-identifier shall be present, but there are "
          + attributes.length, "INCOMPLETE");
    }
  }

}
