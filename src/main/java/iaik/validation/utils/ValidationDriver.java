package iaik.validation.utils;

import iaik.validation.ades.AdESValidationUnit;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.PKIResultsContainer;
import iaik.x509.X509Certificate;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the format specific validation drivers.
 * <p>
 * Validation units register their class under their NAME (in a static block); the driver creates one
 * instance per NAME on demand and holds what the units of one validation share: the settings, the PKI
 * results, the validation material and the signer's certificate.
 * </p>
 */
public abstract class ValidationDriver {

	/** NAME of a validation unit -> its class */
	private static final Map<String, Class> registeredUnits = new HashMap<String, Class>();

	/** the units created by this driver, one per NAME */
	private final Map<String, AdESValidationUnit> units = new HashMap<String, AdESValidationUnit>();

	private final ValidationSettings validationSettings;

	private final boolean archiveSignature;

	private final PKIResultsContainer pkiResults = new PKIResultsContainer();

	private final AdESValidationMaterial validationMaterial = new AdESValidationMaterial();

	private X509Certificate signersCertificate;

	protected ValidationDriver(ValidationSettings validationSettings, boolean archiveSignature) {
		this.validationSettings = validationSettings;
		this.archiveSignature = archiveSignature;
	}

	/**
	 * The map is static and shared by all drivers; a second registration under one NAME replaces
	 * the first class.
	 */
	public static synchronized void registerProperty(String name, Class unitClass) {
		registeredUnits.put(name, unitClass);
	}

	public static synchronized boolean isValidationUnitRegistered(String name) {
		return registeredUnits.containsKey(name);
	}

	/**
	 * Returns the validation unit registered under the given NAME, created on the first request.
	 * 
	 * @throws CPXLevelValidationException if no unit is registered under that NAME or it can't be created
	 */
	public AdESValidationUnit getValidationUnit(String name) throws CPXLevelValidationException {
		// units is read and written without a lock, unlike registeredUnits, so one driver
		// shouldn't be shared between threads.
		AdESValidationUnit unit = units.get(name);
		if (unit == null) {
			Class unitClass;
			synchronized (ValidationDriver.class) {
				unitClass = registeredUnits.get(name);
			}
			if (unitClass == null) {
				throw new CPXLevelValidationException("Validation unit not registered: " + name);
			}
			Constructor constructor = null;
			// Only public constructors count; with several one-parameter ones the last in
			// getConstructors() order wins, and that order is unspecified.
			for (Constructor candidate : unitClass.getConstructors()) {
				if (candidate.getParameterTypes().length == 1) {
					constructor = candidate;
				}
			}
			// No candidate leaves constructor null; createUnit then throws and the exception is
			// wrapped below.
			try {
				unit = createUnit(constructor);
			} catch (Exception e) {
				throw new CPXLevelValidationException(e, "Not possible to create validation unit " + name);
			}
			// Cached only after creation succeeds, so a failed NAME is tried again on the next
			// request.
			units.put(name, unit);
		}
		return unit;
	}

	/**
	 * Creates a validation unit through its constructor that takes this driver.
	 */
	protected abstract AdESValidationUnit createUnit(Constructor constructor) throws Exception;

	public ValidationSettings getValidationSettings() {
		return validationSettings;
	}

	public boolean isArchiveSignature() {
		return archiveSignature;
	}

	public PKIResultsContainer getPkiResults() {
		return pkiResults;
	}

	public AdESValidationMaterial getValidationMaterial() {
		return validationMaterial;
	}

	public X509Certificate getSignersCertificate() {
		return signersCertificate;
	}

	/**
	 * Null until set; units reading the signer's certificate must run after this call.
	 */
	public void setSignersCertificate(X509Certificate signersCertificate) {
		this.signersCertificate = signersCertificate;
	}
}
