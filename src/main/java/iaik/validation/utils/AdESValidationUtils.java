package iaik.validation.utils;

import iaik.pki.PKIException;
import iaik.pki.PKIFactory;
import iaik.pki.PKIModule;
import iaik.pki.PKIProfile;
import iaik.pki.PKIResult;
import iaik.pki.pathvalidation.ValidationResult;
import iaik.pki.pathvalidation.ValidationResultInvalid;
import iaik.pki.revocation.RevocationStatus;
import iaik.pki.revocation.RevocationStatusRevoked;
import iaik.pki.store.certstore.selector.X509CertSelector;
import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.results.AdESPropertyValidationResult;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttCertIssuer;
import iaik.x509.attr.AttributeCertificate;
import iaik.x509.attr.V2Form;
import iaik.x509.ocsp.OCSPResponse;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains the methods needed for CPX level validation.
 */
public final class AdESValidationUtils {

	/**
	 * Private constructor do that no class instances can be created.
	 */
	private AdESValidationUtils() {
	}

	/**
	 * Validates cert in up to two steps. The first step uses the level-local arrays (certificates,
	 * crls, ocsps) and keeps the result only if it is valid. The second step uses everything in
	 * material. The arrays must be non-null, since their lengths are read. A result cached in
	 * pkiRes can short-circuit either step.
	 */
	private static LevelPKIResultWrapper validateWithMaterial(X509Certificate cert, X509Certificate[] certificates,
			X509CRL[] crls, OCSPResponse[] ocsps, PKIResultsContainer pkiRes, AdESValidationMaterial material,
			ValidationSettings properties, boolean isFirstValidationPossible) throws CPXLevelValidationException {
		// check if the result is already there
		boolean certEvaluated = pkiRes.isCertificateValidated(cert);
		if (certEvaluated) {
			LevelPKIResultWrapper res = pkiRes.getPKIResult(cert);
			// A cached result is final when it came from a level-local validation, or when no
			// local attempt is allowed now. Otherwise the code falls through so that local
			// material can still produce a valid result over an earlier full-material one.
			if (((res.isValidatedDuringLevelValidation()) || (!isFirstValidationPossible))) {
				// if the certificate was already evaluated we can return the already evaluated result
				// if the validation is done in the finalization step (vs. the case where we don't have the full
				// validation data already available) then we can return here, since the same call done again will
				// return the same result
				return res;
			}
		}

		// else create a chain with the given material and validate it
		PKIModule pkiModule = getPkiModule(properties.getPKIProfile());

		boolean addLocalCertificates = false;
		// A local attempt needs at least one certificate and at least one CRL or OCSP response.
		// With empty arrays it is skipped and only the full material is used.
		if (isFirstValidationPossible && (certificates.length != 0) && ((crls.length != 0) || (ocsps.length != 0))) {
			addLocalCertificates = true;
		}
		LevelPKIResultWrapper validatedResult = null;
		try {
			if (addLocalCertificates && isFirstValidationPossible) {
				// only do the first validation step if this is possible, which is not the case where we validate again
				// during the finalization step
				// if we do have some certificates in the LTVD of the level, check the chain with it
				PKIResult levelResult = pkiModule.validateCertificate(properties.getValidationTime(), cert,
						certificates, crls, ocsps, addLocalCertificates, AdESConstants.KEY_USAGE, AdESConstants.T_ID);
				// An invalid local result is discarded, not returned; the full-material attempt
				// below decides instead.
				if (levelResult.isCertificateValid()) {
					// if the check was successful return the result
					validatedResult = new LevelPKIResultWrapper(levelResult, cert, true);
				}
			}
			if (validatedResult == null) {
				// we arrive here only if no local material was found
				// or if the validation using the local material failed
				if (certEvaluated) {
					// if we validated this here already with the full material available then we return the same
					// (incomplete) result we found before in any case, because the result will not change with further
					// validations
					return pkiRes.getPKIResult(cert);
				}
				// otherwise try to validate with the full set of material
				PKIResult result = pkiModule.validateCertificate(properties.getValidationTime(), cert,
						material.getAvailableCertificates(), material.getAvailableCRLs(), material.getAvailableOCSPs(),
						false, AdESConstants.KEY_USAGE, AdESConstants.T_ID);
				// The third argument is true only when a local attempt ran and was not valid.
				validatedResult = new LevelPKIResultWrapper(result, cert, addLocalCertificates);
			}
		} catch (PKIException pe) {
			// Every PKIException from either attempt is turned into CPXLevelValidationException.
			throw new CPXLevelValidationException(pe, pe.getMessage());
		}
		return validatedResult;

	}

	/**
	 * Gets PKI Module for the given PKI Profile
	 * 
	 * @param pkiProfile
	 *      PKI Profile
	 * @return the {@link PKIModule}
	 * @throws CPXLevelValidationException
	 *       if PKIFactory was not configured OR it was not possible to get the module
	 */
	public static PKIModule getPkiModule(final PKIProfile pkiProfile) throws CPXLevelValidationException {
		try {
			// Checked first so that an unconfigured factory is reported as such rather than as a
			// failure to get the module.
			if (!PKIFactory.getInstance().isAlreadyConfigured()) {
				throw new CPXLevelValidationException("PKIFactory not configured");
			}
			return PKIFactory.getInstance().getPKIModule(pkiProfile);
		} catch (PKIException pe) {
			throw new CPXLevelValidationException(pe, "Not possible to get PKI module");
		}
	}

	/**
	 * Creates a new {@link AdESPropertyValidationResult} object.
	 * <p>
	 * It contains a sub result: "shall not be present" - "INCOMPLETE"
	 * 
	 * @param resultName
	 *      the name for the result
	 * @return AdESPropertyValidationResult
	 */
	public static AdESPropertyValidationResult buildShallNotPresentResult(final String resultName) {
		AdESPropertyValidationResult result = new AdESPropertyValidationResult(resultName);
		result.addSubResult("shall not be present", AdESConstants.INCOMPLETE);
		return result;
	}

	/**
	 * Gets PKI Result for the given certificate.
	 * <p>
	 * for more details
	 * 
	 * @see #validateWithMaterial(X509Certificate, X509Certificate[], X509CRL[], OCSPResponse[], PKIResultsContainer,
	 *      AdESValidationMaterial, ValidationSettings, boolean)
	 * @param cert
	 *      the certificate
	 * @param material
	 *      the available validation material
	 * @param pkiRes
	 *      container holding the PKI results
	 * @param properties
	 *      the validation settings
	 * @param isFirstValidationPossible
	 *      <code>true</code> if full certificate chain was given via the parameters
	 * @return {@link LevelPKIResultWrapper}
	 * @throws CPXLevelValidationException
	 *       {@link #validateWithMaterial(X509Certificate, X509Certificate[], X509CRL[], OCSPResponse[],
	 *       PKIResultsContainer, AdESValidationMaterial, ValidationSettings, boolean)}
	 */
	public static LevelPKIResultWrapper validateCertificate(final X509Certificate cert,
			final AdESValidationMaterial material, final PKIResultsContainer pkiRes,
			final ValidationSettings properties, boolean isFirstValidationPossible) throws CPXLevelValidationException {

		// For the signer's chain, the shared material is the level-local set.
		X509Certificate[] sharedCertificates = material.getSharedCertificates();
		X509CRL[] sharedCRLs = material.getSharedCRLs();
		OCSPResponse[] sharedOCSPs = material.getSharedOCSPResponses();
		return validateWithMaterial(cert, sharedCertificates, sharedCRLs, sharedOCSPs, pkiRes, material, properties,
				isFirstValidationPossible);

	}

	/**
	 * Gets PKI Result for an Attribute Authority Certificate
	 * <p>
	 * for more details
	 * 
	 * @see #validateWithMaterial(X509Certificate, X509Certificate[], X509CRL[], OCSPResponse[], PKIResultsContainer,
	 *      AdESValidationMaterial, ValidationSettings, boolean)
	 * @param authCert
	 *      the attribute authority certificate
	 * @param material
	 *      the available validation material
	 * @param pkiRes
	 *      container holding the PKI results
	 * @param properties
	 *      the validation settings
	 * @param isFirstValidationPossible
	 *      <code>true</code> if full certificate chain was given via the parameters
	 * @return {@link LevelPKIResultWrapper}
	 * @throws CPXLevelValidationException
	 *       {@link #validateWithMaterial(X509Certificate, X509Certificate[], X509CRL[], OCSPResponse[],
	 *       PKIResultsContainer, AdESValidationMaterial, ValidationSettings, boolean)}
	 */
	public static LevelPKIResultWrapper validateAttrAuthCertificate(final X509Certificate authCert,
			final AdESValidationMaterial material, final PKIResultsContainer pkiRes,
			final ValidationSettings properties, boolean isFirstValidationPossible) throws CPXLevelValidationException {
		boolean availableMaterial = true;
		// The local attempt is allowed only if authCert itself is among the PK certificates for
		// attribute certificates. Otherwise only the cached or full-material result is used.
		if (!isFirstValidationPossible || !Arrays.asList(material.getPKCertificatesForAC()).contains(authCert)) {
			availableMaterial = false;
		}

		return validateWithMaterial(authCert, material.getPKCertificatesForAC(), material.getAttrCRLs(),
				material.getAttrOCSPs(), pkiRes, material, properties, availableMaterial);
	}

	/**
	 * Verifies the generation time of the given signature Time Stamp Token against the expiration and revocation date of
	 * the signer's certificate linked to the time stamp.
	 * 
	 * @param genTime
	 *      the time stamp generation time
	 * @param signersCertificate
	 *      signer's certificate
	 * @param pkiRes
	 *      container holding the PKI results
	 * @param res
	 *      AdESPropertyValidationResult
	 * @param tstPosition
	 *      the position of the time stamp
	 * @return <code>true</code> or <code>false</code>
	 */
	public static boolean verifySignatureTimeStampGenTime(Date genTime, X509Certificate signersCertificate,
                                                          PKIResultsContainer pkiRes, AdESPropertyValidationResult res, int tstPosition) {
		if (signersCertificate != null) {
			// The expiry check is skipped when signersCertificate is null, but the revocation
			// check below still runs. genTime must be non-null.
			if (genTime.after(signersCertificate.getNotAfter())) {
				// tstPosition is zero-based while messages count from one, so position 0 is
				// reported as "TimeStamp 1".
				res.addSubResult("TimeStamp " + Integer.toString(tstPosition + 1) + " generation time (" + genTime
					+ ") is after expiration date of signer's certificate (" + signersCertificate.getNotAfter() + ")",
					AdESConstants.INVALID, false);
				return false;
			}
		}
		LevelPKIResultWrapper signersLevelResult = pkiRes.getSignersCertificatePKIResult();
		if ((signersLevelResult != null) && (!signersLevelResult.isCertificateValid())) {
			// This assumes that a result that is not valid is a ValidationResultInvalid; any other
			// type throws ClassCastException.
			ValidationResultInvalid invResult = (ValidationResultInvalid) signersLevelResult.getPkiResult()
					.getValidationResult();
			// Only a failure reason equal to "REVOCATION" with a revoked status is checked. Other
			// failure reasons leave the method returning true.
			if ((invResult != null) && (invResult.getFailedReason().equals("REVOCATION"))) {
				if (invResult.getCertificateStatus() instanceof RevocationStatusRevoked) {
					Date revDate = ((RevocationStatusRevoked) invResult.getCertificateStatus()).getRevocationDate();
					// The comparison is strict, so a revocation date equal to genTime does not
					// fail the check.
					if (revDate.before(genTime)) {
						// if the time of signature creation is after the certificate revocation date
						res.addSubResult("TimeStamp " + Integer.toString(tstPosition + 1) + " generation time (" + genTime
							+ ") is after revocation date of signer's certificate (" + revDate + ")", AdESConstants.INVALID,
							false);
						return false;
					}
				}
			}
		}
		return true;
	}


		/**
	 * Check if there exists a time stamp for which
	 * - the time stamp's signing certificate was considered valid
	 * - and its generation time is before the time of certificate revocation.
	 * 
	 * If such time stamp exists, then the revocation of the certificate can be ignored, because 
	 * there is (valid) prove that the signature was created before the certificate revocation 
	 * If such time stamp exists, the result will become valid (or incomplete if the result is not complete)
	 */
	public static void timeStampRevocationCheck(final AdESLevelValidationResult result,
			final PKIResultsContainer pkiRes, final List<AdESTimeStamp> tsTokens) {
		// This only upgrades a result; nothing is changed when the signer's certificate is valid
		// or was not rejected for revocation.
		LevelPKIResultWrapper signersLevelResult = result.getAdESPKIResults().getSignersCertificatePKIResult();
		if ((signersLevelResult != null) && (!signersLevelResult.isCertificateValid())) {
			// if the certificate was considered invalid
			ValidationResult valRes = signersLevelResult.getPkiResult().getValidationResult();
			if (valRes instanceof ValidationResultInvalid) {
				RevocationStatus revocationStatus = ((ValidationResultInvalid) valRes).getCertificateStatus();
				if (revocationStatus instanceof RevocationStatusRevoked) {
					// if we have a revocation failed
					Date revDate = ((RevocationStatusRevoked) revocationStatus).getRevocationDate();
					Iterator<AdESTimeStamp> iter = tsTokens.iterator();

					while (iter.hasNext()) {
						AdESTimeStamp currentTimeStamp = iter.next();
						// if there is a timestamp whose signing certificate was considered valid
						// and it was generated before the certificate revocation date
						// then the certificate was valid at the time of timestamp creation, so we can ignore the
						// revocation
						LevelPKIResultWrapper tstResult = pkiRes.getTSTValidationResult(currentTimeStamp
								.getSigningCertificate());
						// The time stamp's own certificate must have a valid cached result, and it
						// must have been generated strictly before revDate. The first time stamp
						// that qualifies ends the search.
						if (((tstResult != null) && (tstResult.isCertificateValid()))
								&& (currentTimeStamp.getGenTime().before(revDate))) {
							// The upgrade gives VALID only when the level result is complete, and
							// INCOMPLETE otherwise.
							result.setResultCode(result.isComplete()?AdESConstants.VALID:AdESConstants.INCOMPLETE);
							break;
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * This method looks for the certificate corresponding to the given attribute certificate issuer, using the
	 * available certificates in the store (if needed).
	 * <p>
	 * Assumes that the issuer field is a V2Form, else throws an IllegalArgument exception.
	 * 
	 * @param att
	 *      the attribute certificate
	 * @param availableCertificates
	 *      collection of common certificates available
	 * 
	 * @return the attribute authority certificate
	 */
	public static X509Certificate findAttributeAuthority(AttributeCertificate att, X509Certificate[] availableCertificates) {

		AttCertIssuer issuer = att.getIssuer();
		// Only V2Form issuers carry an issuer DN to search by. Any other form throws
		// IllegalArgumentException.
		if (issuer.getVForm() == 2) {
			// if the issuer is a V2Form
			V2Form issuerForm = (V2Form) issuer;
			// use first the provided certificates to find the certificate and validate it
			for (int i = 0; i < availableCertificates.length; ++i) {
				X509Certificate potentialIssuer = availableCertificates[i];
				// A DN match alone is not enough, because several certificates can share a subject
				// DN. The one that verifies the attribute certificate's signature is returned, and
				// any exception from verify moves on to the next candidate.
				if (issuerForm.getIssuerDN().equals((potentialIssuer.getSubjectDN()))) {
					try {
						// we found the certificate identifying the same DN, now we have to lookup if it signs this AC
						// too
						att.verify(potentialIssuer.getPublicKey());
						return potentialIssuer;
					} catch (Exception ex) {
						// not the correct one, we continue the search
						continue;
					}
				}
			}

			// otherwise we check the certificate store
			// but now based on the issuer of the AC to find the issuer because we don't know the issuer public key
			X509CertSelector certSelector = new X509CertSelector();
			// the selector set to find only those certs with this DN
			try {
				// Reached only when no provided certificate both matches and verifies. The store
				// is then searched by subject DN with the same signature test.
				certSelector.setSubjectDN(issuerForm.getIssuerDN());
				X509Certificate[] certs = PKIFactory.getInstance().getCertificateFinder()
						.getCertificates(certSelector, AdESConstants.T_ID);
				for (int i = 0; i < certs.length; i++) {
					try {
						// we found the certificate -> now validate
						att.verify(certs[i].getPublicKey());
						return certs[i];
					} catch (Exception e) {
						// try the next one
						continue;
					}
				}
			} catch (PKIException pkie) {
				// A failed store lookup returns null, just as when no certificate is found.
				return null;
			}
		} else {
			throw new IllegalArgumentException("AttCertIssuer is not v2");
		}
		return null;
	}

	/**
	 * Verifies if the attribute certificate is issued to the signer and valid at the validation time.
	 * 
	 * @param att
	 *      the attribute certificate
	 * @param signersCertificate
	 *      signer's certificate
	 * @param material
	 *      AdESValidationMaterial used for verification process
	 * @param properties
	 *      ValidationSettings containing the validation properties
	 * @param res
	 *      AdESPropertyValidationResult
	 * @param i
	 *      position in CertifiedRole of the attribute certificate
	 * 
	 * @return {@link X509Certificate} the certificate for the Attribute Certificate
	 * @throws CPXLevelValidationException
	 *       if the holder of the attribute certificate cannot be checked
	 */
	public static X509Certificate verifyAttributeCertificate(AttributeCertificate att, X509Certificate signersCertificate,
			AdESValidationMaterial material, ValidationSettings properties, AdESPropertyValidationResult res, int i)
			throws CPXLevelValidationException {
		try {
			// The holder is checked first. An attribute certificate for someone else is INVALID,
			// while the time and authority problems below give only INCOMPLETE.
			if (!att.getHolder().identifiesCert(signersCertificate)) {
				res.addSubResult("The AttributeCertificate isn't issued to te signer", AdESConstants.INVALID);
				return null;
			}
		} catch (NoSuchAlgorithmException nsae) {
			throw new CPXLevelValidationException(nsae, nsae.getMessage());
		} catch (CertificateEncodingException cee) {
			throw new CPXLevelValidationException(cee, cee.getMessage());
		}
		try {
			// A certificate that is not yet valid or has expired at the validation time gives
			// INCOMPLETE and a null return, and no authority search is done.
			att.checkValidity(properties.getValidationTime());
		} catch (CertificateNotYetValidException cne) {
			res.addSubResult("The AttributeCertificate for CertifiedRole " + i + " is not yet valid",
					AdESConstants.INCOMPLETE, false);
			return null;
		} catch (CertificateExpiredException ce) {
			res.addSubResult("The AttributeCertificate for CertifiedRole " + i + " is expired", AdESConstants.INCOMPLETE,
					false);
			return null;
		}
		// for the Attribute Certificate find PKI certificate
		X509Certificate pkCert = AdESValidationUtils.findAttributeAuthority(att, material.getPKCertificatesForAC());
		// A missing authority adds an INCOMPLETE sub result, and null is still returned to the
		// caller.
		if (pkCert == null) {
			res.addSubResult("It was not possible to find the PK certificate for AttributeCertificate in CertifiedRole " + i,
					AdESConstants.INCOMPLETE, false);
		}
		return pkCert;
	}

}
