package iaik.validation.ades;

import iaik.x509.X509Certificate;

import java.util.Date;

/**
 * interface that provides access to a timestamp object
 * withing a AdES time stamp property like 
 * <br><ul><em>XML-Signature</em>[XAdES], <em>CMS-Signature</code> [CAdES],
 * <em>PDF-Signature</code> [PAdES]</em>
 * </ul>
*/
public interface AdESTimeStamp {
	
	/**
	 * returns the timestamp object
	 * 
	 * @return time stamp token
	 */
	public Object getTimeStamp();
	
	/**
	 * the reported genTime of the time stamp object
	 * @return generation time of the time stamp token
	 */
	public Date getGenTime();

	/**
	 * returns the certificate of the TSA
	 * 
	 * @return signing certificate 
	 */
	public X509Certificate getSigningCertificate();
	
}
