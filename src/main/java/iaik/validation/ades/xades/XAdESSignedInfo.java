/*
 * Reports the SignedInfo's canonicalization and signature method URIs as accepted without checking
 * them. It then counts the ds:Reference entries that point at the SignedProperties by type and
 * same-document URI. A count of exactly one is VALID, and any other count, including 0 when no
 * reference matches, is INCOMPLETE.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;

import java.util.Iterator;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;

/**
 * Checks that the ds:SignedInfo of a XAdESSignature references the SignedProperties by one ds:Reference.
 */
public class XAdESSignedInfo extends XAdESProperty {

  public static String NAME = "ds:SignedInfo";

  static {
    ValidationDriver.registerProperty(NAME, XAdESSignedInfo.class);
  }

  private SignedInfo signedInfo;

  public XAdESSignedInfo(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
  }

  protected boolean internLoad() {
    signedInfo = xadesSignature_.getSignedInfo();
    return signedInfo != null;
  }

  protected void internValidate() {
    result_.addSubResult("CanonicalizationMethod "
        + signedInfo.getCanonicalizationMethod().getAlgorithm() + " accepted unchecked", "VALID");
    result_.addSubResult("SignatureMethod " + signedInfo.getSignatureMethod().getAlgorithm()
        + " accepted unchecked", "VALID");
    // A missing SignedProperties or Id leaves id null. No reference can then match, so the check
    // ends with "found 0".
    String id = null;
    try {
      id = xadesSignature_.getQualifyingProperties().getSignedProperties().getId();
    } catch (NullPointerException e) {
      // nothing to do
    }
    int count = 0;
    for (Iterator iter = signedInfo.getReferences().iterator(); iter.hasNext();) {
      Reference ref = (Reference)iter.next();
      // Both the ETSI SignedProperties type and a URI of "#" plus the Id are required. For
      // example, Id "xp1" matches only URI "#xp1", not "xp1" or an XPointer form.
      if (id != null && "http://uri.etsi.org/01903#SignedProperties".equals(ref.getType())
          && ("#" + id).equals(ref.getURI())) {
        count++;
      }
    }
    // Two matching references fail just like none do.
    if (count == 1) {
      result_.addSubResult("The SignedProperties are referenced by one ds:Reference", "VALID");
    } else {
      result_.addSubResult("There shall be one ds:Reference to the SignedProperties (found "
          + count + ")", "INCOMPLETE");
    }
  }
}
