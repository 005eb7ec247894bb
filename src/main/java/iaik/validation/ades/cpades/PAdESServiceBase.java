package iaik.validation.ades.cpades;

import iaik.validation.ades.AdESService;

/**
 * A base for PAdES services.
 * 
 * @see AdESService
 */
abstract class PAdESServiceBase extends AdESService {
    /**
     * Creates a PAdESServiceBase object (serviceName uniquely identifies the service that is represented by this
     * object).
     * 
     * @param serviceName The name of this service
     */
    protected PAdESServiceBase(String serviceName) {
        // The name is the key the driver uses to register and look up this service.
        super(serviceName);
    }
}
