package iaik.validation.utils;

import iaik.pki.PKIProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The settings of one validation, set by the caller: the PKI profile (trust anchors), the validation time,
 * whether the signature is checked cryptographically, whether v1 properties are accepted, whether the
 * signature is a counter-signature, and the ids of the optional properties to validate.
 */
public class ValidationSettings {

	private final PKIProfile pkiProfile;

	private final Date validationTime;

	/**
	 * Defaults: crypto checks on, v1 properties accepted, not a counter-signature, no optional
	 * properties.
	 */
	private boolean cryptoEnabled = true;

	private boolean v1PropertiesAllowed = true;

	private boolean counterSignature = false;

	private Collection<String> optionalProperties = new ArrayList<String>();

	public ValidationSettings(PKIProfile pkiProfile, Date validationTime) {
		this.pkiProfile = pkiProfile;
		this.validationTime = validationTime;
	}

	public PKIProfile getPKIProfile() {
		return pkiProfile;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	public boolean cryptoEnabled() {
		return cryptoEnabled;
	}

	public void setCryptoEnabled(boolean cryptoEnabled) {
		this.cryptoEnabled = cryptoEnabled;
	}

	public boolean areV1PropertiesAllowed() {
		return v1PropertiesAllowed;
	}

	public void setV1PropertiesAllowed(boolean v1PropertiesAllowed) {
		this.v1PropertiesAllowed = v1PropertiesAllowed;
	}

	public boolean isCounterSignature() {
		return counterSignature;
	}

	public void setCounterSignature(boolean counterSignature) {
		this.counterSignature = counterSignature;
	}

	/**
	 * Returns the held collection itself, so changes through it alter these settings.
	 */
	public Collection<String> getOptionalProperties() {
		return optionalProperties;
	}

	/**
	 * Keeps the given collection by reference; later changes to it by the caller take effect here.
	 */
	public void setOptionalProperties(Collection<String> optionalProperties) {
		this.optionalProperties = optionalProperties;
	}
}
