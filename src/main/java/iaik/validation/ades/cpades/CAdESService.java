package iaik.validation.ades.cpades;

import iaik.validation.ades.AdESService;

/**
 * A base class for CPAdES services.
 * 
 * @see AdESService
 */
abstract class CAdESService extends AdESService {
    /**
     * Creates a CPAdESServiceBase object (serviceName uniquely identifies the service that is represented by this
     * object).
     * 
     * @param serviceName The name of this service
     */
    protected CAdESService(String serviceName) {
        // The name goes to AdESService unchanged; this class adds no state.
        super(serviceName);
    }
}
