/*
 * Validates the archive time stamps found in the unsigned signature properties of a XAdES
 * signature. Loading collects them into a list, and validation walks that list in order, reporting
 * each stamp by its one-based position. For each stamp it flags the first v1.3.2 stamp, skips
 * stamps that carry includes, checks the stamp itself, requires a TSA certificate and then
 * validates that certificate. Stamps that pass every step are wrapped as adapters and exposed
 * through getTimeStamps, and if none pass, the overall result code becomes INCOMPLETE.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;
import iaik.xml.crypto.xades.ArchiveTimeStamp;
import iaik.xml.crypto.xades.ArchiveTimeStamp132;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignatureException;

/**
 * XAdES ArchiveTimeStamp property implementation
 * 
 */
public class XAdESArchiveTimeStamp extends XAdESProperty {
  /** The name of this property */
  public static String NAME = "ArchiveTimeStamp";

  static {
    // Registers this class under its name in the static driver registry when the class is
    // initialised.
    ValidationDriver.registerProperty(NAME, XAdESArchiveTimeStamp.class);
  }

  /** The ArchiveTimeStamps */
  private List archiveTimeStamps;

  /** The {@link XAdESValidationDriver} this property is part of */
  private XAdESValidationDriver validationDriver;

  /** The valid ArchiveTimestamps */
  private List timeStamps;

  /**
   * Creates an XAdESArchiveTimeStamp
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESArchiveTimeStamp(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
    this.validationDriver = validationDriver;
    this.archiveTimeStamps = new ArrayList();
    this.timeStamps = new ArrayList();
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internLoad()
   */
  protected boolean internLoad() {
    try {
      // A missing element anywhere in this chain of getters ends in a NullPointerException, which
      // leaves the list empty, so loading reports false.
      this.archiveTimeStamps.addAll(xadesSignature_.getQualifyingProperties()
          .getUnsignedProperties().getUnsignedSignatureProperties()
          .getArchiveTimeStamps());
    } catch (NullPointerException ignore) {// ignore
    }
    return !this.archiveTimeStamps.isEmpty();
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() throws CPXLevelValidationException {
    boolean isValid = false;
    boolean allowArchiveTimestamp132 = true;

    int timeStampIndex = 0;
    for (Iterator iter = this.archiveTimeStamps.iterator(); iter.hasNext();) {
      timeStampIndex++;
      ArchiveTimeStamp archiveTimeStamp = (ArchiveTimeStamp) iter.next();

      // A v1.3.2 stamp is reported but not skipped: it is still checked below and can count as
      // valid.
      if (allowArchiveTimestamp132
          && archiveTimeStamp instanceof ArchiveTimeStamp132) {
        this.result_.addSubResult("TimeStamp " + timeStampIndex
            + " ArchiveTimeStamp v1.3.2 shall not be used",
            "INCOMPLETE", false);
        allowArchiveTimestamp132 = false; // report only the first v1.3.2 TS
      }

      if (!archiveTimeStamp.getIncludes().isEmpty()) {
        this.result_.addSubResult("TimeStamp " + timeStampIndex
            + " distributed case not supported by this implementation",
            "INCOMPLETE", false);
        continue;
      }

      // validate TS
      try {
        // A false result and an XMLSignatureException both mark the stamp INVALID and move on to
        // the next one.
        if (!archiveTimeStamp.validate(this.validationDriver
            .getValidateContext())) {
          this.result_.addSubResult("TimeStamp " + timeStampIndex
              + " is invalid", "INVALID", false);
          continue;
        }
      } catch (XMLSignatureException e) {
        this.result_.addSubResult("Error while validating TimeStamp "
            + timeStampIndex, "INVALID", false);
        continue;
      }

      // Without a TSA certificate the token's signer cannot be validated, so the stamp is rejected
      // before the X.509 check.
      if (((X509Certificate) archiveTimeStamp.getTimeStampToken()
          .getTSACertificate()) == null) {
        this.result_.addSubResult("Not possible to validate TimeStamp "
            + timeStampIndex + "(no ts certificate)",
            "INVALID", false);
        continue;
      }

      // TS valid
      Date time = archiveTimeStamp.getTimeStampToken().getTime();

      // verify TSA Certificate
      boolean v = XAdESValidationHelper.timeStampX509Validation(
          archiveTimeStamp, this.xadesSignature_, this.validationDriver
              .getValidationMaterial(), this.validationDriver
              .getValidationSettings(), this.validationDriver.getPkiResults(),
          false);

      // Only this branch sets isValid, so with three stamps where only the second passes, the
      // overall code is not lowered to INCOMPLETE.
      if (v) {
        this.result_
            .addSubResult("TimeStamp " + timeStampIndex
                + " got correct imprint, is cryptographically valid (" + time
                + ") and the validation of certificate succeeded",
                "VALID");
        isValid = true;

        this.timeStamps.add(new TimeStampAdapter(archiveTimeStamp));
      } else {
        this.result_.addSubResult("The validation of the certificate of TimeStamp "
            + timeStampIndex + " failed", "INVALID", false);
      }
    }

    // Runs after all sub-results are added, so the per-stamp messages are kept while the overall
    // code drops to INCOMPLETE when no stamp passed, for example when every stamp carries
    // includes.
    if (!isValid) {
      this.result_.setResultCode("INCOMPLETE");
    }
  }

  /**
   * Returns the valid ArchiveTimeStamps wrapped in {@link AdESTimeStamp}s
   * 
   * @return the valid time stamps
   */
  public List getTimeStamps() {
    // A read-only view that stays empty until validation has run.
    return Collections.unmodifiableList(this.timeStamps);
  }
}
