package iaik.validation.ades.xades;

import iaik.validation.ades.AdESService;
import iaik.xml.crypto.xades.XAdESSignature;

/**
 * Base class of services operating on a XAdESSignature.
 */
public abstract class XAdESService extends AdESService {

  /**
   * XAdESSignatureNode instance, which is the source for this node
   */
  protected XAdESSignature xadesSignature_;

  /**
   * The signature is shared by all services of one request.
   */
  protected XAdESService(String name, XAdESSignature xadesSignature){
    super(name);
    xadesSignature_ = xadesSignature;
  }
  
}
