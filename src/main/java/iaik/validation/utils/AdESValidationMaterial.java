package iaik.validation.utils;

import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to save the validation material for signatures.
 * <p>
 * Such data may include
 * <li>Shared Certificates</li>
 * <li>Shared CRLs</li>
 * <li>Shared OCSPs</li>
 * <li>Certificates for Attribute Certificates</li>
 * <li>CRLs for Attribute Certificates</li>
 * <li>OCSPs for Attribute Certificates</li>
 */
public class AdESValidationMaterial {
	/* the content (set) of this list may vary during the validation process */

	protected Set<X509Certificate> sharedCertificates_ = new HashSet<X509Certificate>();

	/**
	 * CRLs are kept one per issuer and reason flags, and OCSP responses one per requested
	 * certificate. A later registration replaces an earlier matching entry. Certificates are
	 * deduplicated only by equals and hashCode.
	 */
	protected UniqueCRLSet sharedCRLs_ = new UniqueCRLSet();

	protected UniqueOCSPSet sharedOCSPs_ = new UniqueOCSPSet();

	protected Set<X509Certificate> attrAuthCertificates_ = new HashSet<X509Certificate>();

	protected UniqueCRLSet attrCRLs_ = new UniqueCRLSet();

	protected UniqueOCSPSet attrOCSPs_ = new UniqueOCSPSet();

	/**
	 * Every register method also adds to the all* collections, so they hold the union of shared,
	 * attribute and optional material. validateWithMaterial falls back to them when the
	 * level-local attempt is skipped or fails.
	 */
	protected Set<X509Certificate> allCertificates_ = new HashSet<X509Certificate>();

	protected UniqueCRLSet allCRLs_ = new UniqueCRLSet();

	protected UniqueOCSPSet allOCSPs_ = new UniqueOCSPSet();

	/**
	 * Get all available CRLs.
	 * 
	 * @return {@link UniqueCRLSet}
	 */
	public UniqueCRLSet getAllCRLs() {
		// Returns the live set rather than a copy, so callers that add to it change this material.
		return allCRLs_;
	}

	/**
	 * Get all available OCSPs.
	 * 
	 * @return {@link UniqueOCSPSet}
	 */
	public UniqueOCSPSet getAllOCSPs() {
		return allOCSPs_;
	}

	/**
	 * Gets the Shared Certificates.
	 * 
	 * @return {@link X509Certificate}[]
	 */
	public X509Certificate[] getSharedCertificates() {
		// toArray builds a new array each call, so later registrations do not appear in an array
		// already returned.
		return sharedCertificates_.toArray(new X509Certificate[0]);
	}

	/**
	 * Gets the Shared CRLs.
	 * 
	 * @return {@link X509CRL}[]
	 */
	public X509CRL[] getSharedCRLs() {
		return sharedCRLs_.getCRLs();
	}

	/**
	 * Gets the Shared Ocsp Responses.
	 * 
	 * @return OCSPResponse[]
	 */
	public OCSPResponse[] getSharedOCSPResponses() {
		return sharedOCSPs_.getOCSPs();
	}

	/**
	 * Gets PK Certificates for Attribute Certificates.
	 * 
	 * @return {@link X509Certificate}[]
	 */
	public X509Certificate[] getPKCertificatesForAC() {
		return attrAuthCertificates_.toArray(new X509Certificate[0]);
	}

	/**
	 * Gets Attribute CRLs.
	 * 
	 * @return {@link X509CRL}[]
	 */
	public X509CRL[] getAttrCRLs() {
		return attrCRLs_.getCRLs();
	}

	/**
	 * Gets Attribute Ocsp Responses.
	 * 
	 * @return {@link OCSPResponse}[]
	 */
	public OCSPResponse[] getAttrOCSPs() {
		return attrOCSPs_.getOCSPs();
	}

	/**
	 * Gets all available Certificates.
	 * 
	 * @return {@link X509Certificate}[]
	 */
	public X509Certificate[] getAvailableCertificates() {
		return allCertificates_.toArray(new X509Certificate[0]);
	}

	/**
	 * Gets all available CRLs.
	 * 
	 * @return {@link X509CRL}[]
	 */
	public X509CRL[] getAvailableCRLs() {
		return allCRLs_.getCRLs();
	}

	/**
	 * Gets all available Ocsp Responses.
	 * 
	 * @return {@link OCSPResponse}[]
	 */
	public OCSPResponse[] getAvailableOCSPs() {
		return allOCSPs_.getOCSPs();
	}

	/**
	 * Register the given certificates as Shared Certificates.
	 * 
	 * @param certificates
	 *      the certificates
	 */
	public void registerCertificates(Collection<X509Certificate> certificates) {
		if (certificates == null) {
			throw new NullPointerException("The collection of certificates must not be null");
		}
		// Shared certificates also count as attribute authority certificates. This lets
		// validateAttrAuthCertificate use them in its local attempt.
		sharedCertificates_.addAll(certificates);
		attrAuthCertificates_.addAll(certificates);
		allCertificates_.addAll(certificates);
	}

	/**
	 * Register the given CRLs as Shared CRLs.
	 * 
	 * @param crls
	 *      the crls
	 */
	public void registerCRLs(Collection<X509CRL> crls) {
		if (crls == null) {
			throw new NullPointerException("The collection of crls must not be null");
		}
		sharedCRLs_.addAll(crls);
		allCRLs_.addAll(crls);
		attrCRLs_.addAll(crls);
	}

	/**
	 * Register the given Ocsp Responses as Shared Ocsp Responses.
	 * 
	 * @param ocsps
	 *      the Ocsp Responses
	 */
	public void registerOCSPResponses(Collection<OCSPResponse> ocsps) {
		if (ocsps == null) {
			throw new NullPointerException("The collection of ocsps must not be null");
		}
		sharedOCSPs_.addAll(ocsps);
		allOCSPs_.addAll(ocsps);
		attrOCSPs_.addAll(ocsps);
	}

	/**
	 * Register the given certificates as PK Certificates for Attribute Certificates.
	 * 
	 * @param certificates
	 *      the certificates
	 */
	public void registerAttrAuthoritesCertificates(Collection<X509Certificate> certificates) {
		if (certificates == null) {
			throw new NullPointerException("The collection of certificates must not be null");
		}
		attrAuthCertificates_.addAll(certificates);
		allCertificates_.addAll(certificates);
	}

	/**
	 * Register the given CRLs as Attribute CRLs.
	 * 
	 * @param crls
	 *      the crls
	 */
	public void registerAttributeCRLs(Collection<X509CRL> crls) {
		if (crls == null) {
			throw new NullPointerException("The collection of crls must not be null");
		}
		attrCRLs_.addAll(crls);
		allCRLs_.addAll(crls);
	}

	/**
	 * Register the given OSCPs as Attribute OCSPs.
	 * 
	 * @param ocsps
	 *      the ocsps
	 */
	public void registerAttributeOCSPResponses(Collection<OCSPResponse> ocsps) {
		// There is no null check here. A null collection fails with NullPointerException inside
		// UniqueOCSPSet.addAll's loop instead of with a message.
		attrOCSPs_.addAll(ocsps);
		allOCSPs_.addAll(ocsps);
	}

	/**
	 * Register the given certificates as Optional Certificates.
	 * 
	 * @param certificates
	 *      the certificates
	 */
	public void registerOptionalCertificates(Collection<X509Certificate> certificates) {
		if (certificates == null) {
			throw new NullPointerException("The collection of certificates must not be null");
		}
		// Optional material goes only into the all* collections, so it is used only in the
		// full-material validation and never in the level-local attempt.
		allCertificates_.addAll(certificates);
	}

	/**
	 * Register the given CRLs as Optional CRLs.
	 * 
	 * @param crls
	 *      the crls
	 */
	public void registerOptionalCRLs(Collection<X509CRL> crls) {
		if (crls == null) {
			throw new NullPointerException("The collection of crls must not be null");
		}
		allCRLs_.addAll(crls);
	}

	/**
	 * Register the given Ocsp Responses as Optional Ocsp Responses.
	 * 
	 * @param ocsps
	 *      the Ocsp Responses
	 */
	public void registerOptionalOCSPResponses(Collection<OCSPResponse> ocsps) {
		if (ocsps == null) {
			throw new NullPointerException("The collection of ocsps must not be null");
		}
		allOCSPs_.addAll(ocsps);
	}
}
