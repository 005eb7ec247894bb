package iaik.validation.ades.xades;

import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * Abstraction for CertificateReference items independent from {@link iaik.xml.crypto.xades.CertID} or {@link iaik.xml.crypto.xades.CertIDV2}
 * 
 */
public interface ICertID {
  /**
   * May be null; callers skip dereferencing such references.
   */
  public String getURI();
  
  /**
   * True when the reference matches the signature's data in this context.
   */
  public boolean validate(XMLValidateContext context, Data xadesSignature) throws XMLSignatureException;
}
