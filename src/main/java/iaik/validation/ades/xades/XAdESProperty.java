package iaik.validation.ades.xades;

import iaik.validation.ades.AdESProperty;
import iaik.xml.crypto.xades.XAdESSignature;

/**
 * The XAdESProperty class represent a generic XAdES property. Concrete implementation of properties must extend this
 * class in order to fulfil the requirements for the different validation stages.
 * 
 * @see CAdESProperty
 * @see iaik.validation.ades.ETSIResultType
 */
public abstract class XAdESProperty extends AdESProperty {

    /** XAdESSignatureNode instance, which is the source for this node */
    protected XAdESSignature xadesSignature_;

    /**
     * Constructor of the class
     * 
     * @param name
     *            this property's name represented by a resource name, which is necessary to fetch the constraints for
     *            this property from the required constraint file
     * @param xadesSignature
     *            the XAdESSignatureNode instance corresponding to this ValidationUnit
     */
    protected XAdESProperty(String name, XAdESSignature xadesSignature) {
        // The name is the resource key used to look up this property's constraints. The signature
        // is shared by all properties of one request.
        super(name);
        xadesSignature_ = xadesSignature;
    }

}
