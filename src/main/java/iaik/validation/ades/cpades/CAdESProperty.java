package iaik.validation.ades.cpades;

import iaik.cms.SignerInfo;
import iaik.validation.ades.AdESProperty;

/**
 * An abstract class representing an AdES-property that is based on an {@link iaik.cms.SignerInfo SignerInfo} to create
 * a concrete AdES-property.
 */
abstract class CAdESProperty extends AdESProperty {
    /** The {@link iaik.cms.SignerInfo SignerInfo} object this property is based on */
    protected SignerInfo signerInfo_;

    /**
     * Creates a SignerInfoProperty based on the given SignerInfo object
     * 
     * @param propertyName The name of the property
     * @param signerInfo The SignerInfo object
     */
    protected CAdESProperty(String propertyName, SignerInfo signerInfo) {
        // The property name goes to AdESProperty unchanged.
        super(propertyName);

        // Held by reference, not copied, so subclasses see the caller's SignerInfo object.
        this.signerInfo_ = signerInfo;
    }
}
