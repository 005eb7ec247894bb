package iaik.validation.ades.xades;

import iaik.xml.crypto.xades.CertID;

/**
 * This class is a wrapper around a CertID instance of XAdES.
 */
public class XAdESCertIDEntry {

  /**
   * Stored as given; a null CertID is accepted.
   */
  private final CertID certId;

  public XAdESCertIDEntry(CertID id) {
    certId = id;
  }

}
