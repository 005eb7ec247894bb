package iaik.validation.utils;

import iaik.x509.ocsp.BasicOCSPResponse;
import iaik.x509.ocsp.OCSPResponse;
import iaik.x509.ocsp.ReqCert;
import iaik.x509.ocsp.SingleResponse;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is used as a collection of OCSP Responses in which only one OCSP Response is kept per requested
 * certificate.
 * <p>
 * The last OCSP added for a requested certificate is stored.
 */
public final class UniqueOCSPSet {

	/** The map of OCSP Responses classified by ReqCert. */
	protected Map<ReqCert, OCSPResponse> ocsps_;

	/**
	 * Class constructor.
	 */
	public UniqueOCSPSet() {
		ocsps_ = new HashMap<ReqCert, OCSPResponse>();
	}

	/**
	 * Class constructor for a set containing OCSP coming from the given collection.
	 * 
	 * @param ocsps
	 *      OCSP Collection
	 */
	public UniqueOCSPSet(final Collection<OCSPResponse> ocsps) {
		// ocsps must be non-null because its size is read before addAll.
		ocsps_ = new HashMap<ReqCert, OCSPResponse>(ocsps.size());
		addAll(ocsps);
	}

	/**
	 * Adds this OCSP Response to set for every certificate it contains a single response for. An OCSP Response already
	 * stored for the same certificate is replaced.
	 * 
	 * @param ocsp
	 *      a OCSP Response to add to set
	 */
	public void add(final OCSPResponse ocsp) {
		// This assumes the response wraps a BasicOCSPResponse; a null ocsp or any other response
		// type throws.
		SingleResponse[] sresps = ((BasicOCSPResponse) ocsp.getResponse()).getSingleResponses();
		for (int i = 0; i < sresps.length; ++i) {
			ReqCert reqCert = sresps[i].getReqCert();
			// A response with several single responses is stored under each of their ReqCerts.
			// Each of those ReqCerts then maps to the latest response that covered it.
			this.ocsps_.put(reqCert, ocsp);
		}
	}

	/**
	 * Adds all OCSP Responses from the given collection to this set, replacing OCSP Responses stored for the same
	 * certificate.
	 * 
	 * @param ocsps
	 *      the OCSP Response collection
	 */
	public void addAll(final Collection<OCSPResponse> ocsps) {
		for (OCSPResponse ocsp : ocsps) {
			add(ocsp);
		}
	}

	/**
	 * Adds all OCSP Responses from the given {@link UniqueOCSPSet} to this set, overwriting existing data.
	 * 
	 * @param ocsps
	 *      Unique OCSP Response set
	 */
	public void addAll(final UniqueOCSPSet ocsps) {
		// On a ReqCert present in both sets, the response from the argument replaces the existing
		// one.
		this.ocsps_.putAll(ocsps.ocsps_);
	}

	/**
	 * Returns all OCSP Responses that are added to this set.
	 * 
	 * @return OCSP Responses added to set
	 */
	public OCSPResponse[] getOCSPs() {
		// The HashSet removes repeats left by responses stored under several ReqCerts, so each
		// response appears once.
		Set<OCSPResponse> temp = new HashSet<OCSPResponse>(ocsps_.values());
		return temp.toArray(new OCSPResponse[temp.size()]);
	}

	public boolean isEmpty() {
		return ocsps_.isEmpty();
	}
}
