package iaik.validation.utils;

import iaik.logging.impl.TransactionIdImpl;
import iaik.x509.extensions.KeyUsage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The class contains the advanced electronic signature definitions and variables used for the CPX level validation.
 */
public final class AdESConstants {
	/**
	 * Private constructor do that no class instances can be created.
	 */
	private AdESConstants() {
	}

	/**
	 * String used to separate the line into different lines in the printing (toString method).
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** Service is to validate signer's certificate at generation time. */
	public static final String SERVICE_VALIDATION_OF_SIGNERS_CERTIFICATE = "Service: Validation of signer's certificate";

	/** Service is to verify that certificates and revocation data are present in the KeyInfo box of the XML signature. */
	public static final String SERVICE_VALIDATION_DATA_IN_LTV = "Service: validation material in LTV";

	/** Service is to verify that certificates and revocation data are present in the X509 Attribute Store. */
	public static final String SERVICE_VALIDATION_DATA_FOR_ATTR_CERTS_IN_LTV = "Service: validation material for Attribute Certificates in LTV";

	/** Service is to verify that certificates and revocation data are present in TSTVD. */
	public static final String SERVICE_VALIDATION_DATA_FOR_TIMESTAMPS = "Service: validation material for Time Stamps in LTV";

	/**
	 * Service is to verify that certificates and revocation data are present in the CertificateValues, RevocationValues
	 * or all the material in the dss Store (for PAdES).
	 */
	public static final String SERVICE_VALIDATION_DATA_IN_X_LONG = "Service: validation material in E-X-Long";

	/**
	 * Service is to verify that reference to certificates and revocation data are present in the CompleteCertificateRef
	 * or CompleteRevocationRef
	 */
	public static final String SERVICE_REFERENCES_TO_VALIDATION_MATERIAL_IN_C = "Service: references to validation naterial in E-C";

	/** Service is to verify that the reference for the ATTR_AUTH_CERT_VALUES is present in CompleteCertificateRef. */
	public static final String SERVICE_REFERENCES_TO_ATTR_AUTH_IN_C = "Service: validation material for Attribute Certificates in E-C";

	/**
	 * Service is to verify that reference for the ATTR_AUTH_CERT_VALUES and ATTR_AUTH_CRL_VALUES or
	 * ATTR_AUTH_OCSP_VALUES and the values themself are present in the CertifiedValues in E-X-Long.
	 */
	public static final String SERVICE_VALIDATION_DATA_FOR_ATTR_CERTS_IN_X_LONG = "Service: validation material for Attribute Certificates in E-X-Long";

	public static final String PROFILE_B = "B-B";

	public static final String PROFILE_T = "B-T";

	public static final String PROFILE_LT = "B-LT";

	public static final String PROFILE_LTA = "B-LTA";

	public static final String FORM_BES = "E-BES";

	public static final String FORM_EPES = "E-EPES";

	public static final String FORM_T = "E-T";

	public static final String FORM_C = "E-C";

	public static final String FORM_X_1 = "E-X Type 1";

	public static final String FORM_X_2 = "E-X Type 2";

	public static final String FORM_X_LONG = "E-X-Long";

	public static final String FORM_X_L_1 = "E-X-L Type 1";

	public static final String FORM_X_L_2 = "E-X-L Type 2";

	/**
	 * Form and profile names for membership checks; as a HashSet it keeps no declaration order.
	 */
	public static final Set<String> FORMS = new HashSet<String>(Arrays.asList(new String[] { PROFILE_B, PROFILE_T,
		PROFILE_LT, PROFILE_LTA, FORM_BES, FORM_EPES, FORM_T, FORM_C, FORM_X_1, FORM_X_2, FORM_X_LONG }));

	public static final String VALID = "VALID";

	public static final String INVALID = "INVALID";

	public static final String INCOMPLETE = "INCOMPLETE";

	public static final String ERROR = "ERROR";

	/**
	 * Result codes for membership checks; as a HashSet it keeps no declaration order.
	 */
	public static final Set<String> RESULTS = new HashSet<String>(Arrays.asList(new String[] { VALID, INVALID,
		INCOMPLETE, ERROR }));

	/**
	 * One transaction id shared by every PKI module validation and certificate finder lookup made
	 * in AdESValidationUtils.
	 */
	public static final TransactionIdImpl T_ID = new TransactionIdImpl("CPXLevelalidation");

	/**
	 * Key usage handed to every validateCertificate call in AdESValidationUtils. It is filled once
	 * by the static block below.
	 */
	public static boolean[] KEY_USAGE;
	static {
		KeyUsage keyUsage = new KeyUsage();
		// Only this single usage flag is set. Every other entry of the resulting boolean array
		// stays false.
		keyUsage.set(1);

		KEY_USAGE = keyUsage.getBooleanArray();
	}
}
