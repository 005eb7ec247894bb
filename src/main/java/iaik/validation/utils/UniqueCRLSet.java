package iaik.validation.utils;

import iaik.asn1.structures.Name;
import iaik.pki.utils.NameUtils;
import iaik.pki.utils.UtilsException;
import iaik.x509.X509CRL;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.IssuingDistributionPoint;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is used as a collection of CRLs which contains only one CRL per issuer and issuing distribution point
 * reason flags.
 * <p>
 * The last CRL added to it for a certain issuer and reason flags is stored.
 */
public final class UniqueCRLSet {

	/** The map containing the CRLs classified by issuer DN and reason flags. */
	private Map<String, X509CRL> crlsByKey;

	/**
	 * Class constructor.
	 */
	public UniqueCRLSet() {
		crlsByKey = new HashMap<String, X509CRL>();
	}

	/**
	 * Class constructor for a set containing CRLs coming from the given collection.
	 * 
	 * @param crls
	 *      CRLs collection
	 */
	public UniqueCRLSet(final Collection<X509CRL> crls) {
		// crls must be non-null here because its size is read, although addAll itself ignores
		// null.
		crlsByKey = new HashMap<String, X509CRL>(crls.size());
		addAll(crls);
	}

	/**
	 * Adds the given CRL to set. If the set already contains a CRL with the same issuer and reason flags, that CRL is
	 * replaced by the given one.
	 * <p>
	 * A null CRL will be discarded.
	 * 
	 * @param crl
	 *      a CRL to add to set
	 */
	public void add(final X509CRL crl) {
		// Null entries are skipped silently, so one null in a collection does not stop the rest
		// from being added.
		if (crl != null)
			crlsByKey.put(keyOf(crl), crl);
	}

	/**
	 * Adds all CRLs from the given collection to this set, replacing CRLs with the same issuer and reason flags.
	 * 
	 * @param crls
	 *      the CRLs collection
	 */
	public void addAll(final Collection<X509CRL> crls) {
		if (crls != null) {
			for (X509CRL c : crls) {
				add(c);
			}
		}
	}

	/**
	 * Adds all CRLs from the given {@link UniqueCRLSet} to this set, overwriting existing data.
	 * 
	 * @param crls
	 *      unique CRLs set
	 */
	public void addAll(final UniqueCRLSet crls) {
		if (crls != null) {
			// On a key present in both sets, the entry from the argument replaces the existing
			// one.
			this.crlsByKey.putAll(crls.crlsByKey);
		}
	}

	/**
	 * Returns all CRLs that are added to this set.
	 * 
	 * @return all the CRLs added to set
	 */
	public X509CRL[] getCRLs() {
		// Copying into a HashSet drops duplicate values, and the order of the returned array is
		// unspecified.
		Set<X509CRL> temp = new HashSet<X509CRL>(crlsByKey.values());
		return temp.toArray(new X509CRL[temp.size()]);
	}

	public boolean isEmpty() {
		return crlsByKey.isEmpty();
	}

	// key: normalized issuer name followed by the reason flags of the issuing distribution point (-1 if absent)
	private String keyOf(X509CRL crl) {
		// For example, a normalized issuer name N with no issuing distribution point gives key N +
		// "-1". With reason flags 3 it gives N + "3".
		int reason = -1;
		try {
			IssuingDistributionPoint idp = (IssuingDistributionPoint) crl.getExtension(IssuingDistributionPoint.oid);
			if (idp != null) {
				reason = idp.getReasonFlags();

			}
		} catch (X509ExtensionInitException e) {
			// Parse failures become unchecked exceptions, so add and addAll can throw
			// RuntimeException.
			throw new RuntimeException(e);
		}

		try {
			// The issuer DN is cast to Name, so it must be an IAIK Name.
			return NameUtils.getNormalizedName((Name) crl.getIssuerDN()) + reason;
		} catch (UtilsException e) {
			throw new RuntimeException(e);
		}
	}

}
