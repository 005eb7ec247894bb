package iaik.validation.ades.cpades;

import iaik.validation.ades.AdESProperty;

/**
 * A base for PAdES properties.
 * 
 * @see AdESProperty
 */
abstract class PAdESPropertyBase extends AdESProperty {
    /**
     * Creates a PAdESPropertyBase object (propertyName uniquely identifies the property that is represented by this
     * object).
     * 
     * @param propertyName The name of this property
     */
    protected PAdESPropertyBase(String propertyName) {
        // The name is the key the driver uses to register and look up this property.
        super(propertyName);
    }
}
