package iaik.validation.ades.xades;

import iaik.xml.crypto.xades.CertIDV2;

/**
 * This class is a wrapper around a CertIDV2 instance of XAdES.
 */
public class XAdESCertIDV2Entry {

  /**
   * Stored as given; a null CertIDV2 is accepted.
   */
  private final CertIDV2 certIdV2;

  public XAdESCertIDV2Entry(CertIDV2 id) {
    certIdV2 = id;
  }

}
