/*
 * Extends the CAdES driver with the PDF approval signature, an optional DSS dictionary and the
 * document time-stamps, which the PAdES levels and units read through the getters. The CAdES part
 * is built from the signature's CMS SignedData and its first SignerInfo, and the archive flag goes
 * straight to the parent. The four-argument constructor simply passes a null time-stamp list to
 * the full one.
 */
package iaik.validation.ades.cpades;

import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.utils.ValidationSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a driver for PAdES signatures. It involves all validation-data of the
 * CAdESValidationDriver plus a DSS dictionary. Further it supports validating of document time-stamps.
 */
final class PAdESValidationDriver extends CAdESValidationDriver {
    private ApprovalSignature padesSignature;

    private PadesLTVParameters dssDictionary;

    private List<DocumentTimestamp> documentTimeStamps;

    public PAdESValidationDriver(
            ValidationSettings settings,
            ApprovalSignature padesSignature, 
            PadesLTVParameters dssDictionary,
            List<DocumentTimestamp> documentTimestamps,
            boolean isArchive) 
                throws PdfSignatureException, IOException, CmsCadesException {
        
        // Only the first SignerInfo is used; an empty SignerInfo array would throw before any
        // field here is set.
        super(
                settings, 
                padesSignature.getCMSSignature().getSignedDataObject(),
                padesSignature.getCMSSignature().getSignerInfos()[0],
                isArchive);
        
        this.padesSignature = padesSignature;
        this.dssDictionary = dssDictionary;
        // A null list becomes an empty one, so getDTs never returns null. The unmodifiable wrapper
        // is a view, so later changes to the caller's list still show through it.
        documentTimeStamps = Collections.unmodifiableList(documentTimestamps == null 
                ? new ArrayList<DocumentTimestamp>() 
                : documentTimestamps);
    }
    
    public PAdESValidationDriver(
            ValidationSettings settings, 
            ApprovalSignature padesSignature,
            PadesLTVParameters dssDictionary,
            boolean isArchive) 
                throws PdfSignatureException, IOException, CmsCadesException {
        // Used by the B-B level, which takes no document time-stamps.
        this(settings, padesSignature, dssDictionary, null, isArchive);
    }

    public ApprovalSignature getPadesSignature() {
        return padesSignature;
    }

    public PadesLTVParameters getDSSDictionary() {
        // May be null; PAdESLevel checks for that before reading the global validation data.
        return dssDictionary;
    }
    
    public List<DocumentTimestamp> getDTs() {
        return documentTimeStamps;
    }
}
