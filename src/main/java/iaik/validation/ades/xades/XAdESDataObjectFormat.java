/*
 * Checks that the signed DataObjectFormat properties cover every signed data object of a XAdES
 * signature. internLoad reads the formats from the signed properties. internValidate builds the
 * list of signed nodes from the driver's XAdESReference unit plus the references inside any
 * ds:Manifest held in ds:Object elements. It then removes one node for each format's dereferenced
 * ObjectReference. Leftover nodes, too few formats, a missing MIMEType or ObjectReference, or an
 * unresolvable reference each add an INCOMPLETE sub-result; full coverage gives VALID.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.dsig.ReferenceImpl;
import iaik.xml.crypto.xades.DataObjectFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.XMLObject;

import org.w3c.dom.Node;

/**
 * This class abstracts the necessary steps to verify DataObjectFormat of XAdES signatures.
 */
public class XAdESDataObjectFormat extends XAdESProperty {

  public static String NAME = "DataObjectFormat";

  static {
    ValidationDriver.registerProperty(NAME, XAdESDataObjectFormat.class);
  }

  /**
   * Kept so that internValidate can reach the reference unit, the URI dereferencer and the
   * validate context.
   */
  private XAdESValidationDriver driver;

  private List dataObjectFormats;

  public XAdESDataObjectFormat(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
    driver = validationDriver;
  }

  /**
   * Collects the DOM node of each Reference inside Manifest content of the signature's Object
   * elements. Content that is not a Manifest is ignored, and a signature without objects gives an
   * empty list.
   */
  private List collectManifestNodes() {
    List nodes = new ArrayList();
    List objects = xadesSignature_.getObjects();
    if (!objects.isEmpty()) {
      XMLObject currentObject;
      List content;
      XMLStructure currentStructure;
      List innerRefs;
      ReferenceImpl currentRef;
      Iterator itObject = objects.iterator();
      Iterator itObjContent;
      Iterator itStructures;
      while (itObject.hasNext()) {
        currentObject = (XMLObject)itObject.next();
        content = currentObject.getContent();
        itObjContent = content.iterator();
        while (itObjContent.hasNext()) {
          currentStructure = (XMLStructure)itObjContent.next();
          if (currentStructure instanceof Manifest) {
            // references inside a ds:Manifest are signed data objects as well
            innerRefs = ((Manifest)currentStructure).getReferences();
            itStructures = innerRefs.iterator();
            while (itStructures.hasNext()) {
              // The cast assumes every manifest reference is a ReferenceImpl.
              currentRef = (ReferenceImpl)itStructures.next();
              nodes.add(currentRef.getNode());
            }
          }
        }
      }
    }
    return nodes;
  }

  protected boolean internLoad() {
    try {
      dataObjectFormats = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedDataObjectProperties().getDataObjectFormats();
      if (dataObjectFormats == null) {
        dataObjectFormats = new ArrayList();
      }
    } catch (NullPointerException e) {
      dataObjectFormats = new ArrayList();
    }
    // An absent format list and an empty one both make the load fail.
    return !dataObjectFormats.isEmpty();
  }

  protected void internValidate() throws CPXLevelValidationException {
    List referenceList = new ArrayList();
    XAdESReference xadesReference = (XAdESReference)driver
        .getValidationUnit(XAdESReference.NAME);
    Iterator itRefs = xadesReference.getReferences().iterator();
    ReferenceImpl current;
    while (itRefs.hasNext()) {
      current = (ReferenceImpl)itRefs.next();
      // The reference to SignedProperties is excluded because it signs the qualifying properties,
      // not a data object.
      if (current.getType() != null
          && current.getType().equals("http://uri.etsi.org/01903#SignedProperties")) {
        // skip references to the signed properties
        continue;
      }
      referenceList.add(current.getNode());
    }
    referenceList.addAll(collectManifestNodes());
    if (!referenceList.isEmpty()) {
      // For example, three signed nodes with only two formats fails at once, because each format
      // can remove at most one node.
      if (referenceList.size() > dataObjectFormats.size()) {
        result_
            .addSubResult(
                "Not enough DataObjectFormats (shall be one for every ds:Reference, except SignedProperties)",
                "INCOMPLETE");
        return;
      }

      // These flags make sure each missing-field message is reported once, not once per format.
      boolean hasMimeTypes = true;
      boolean hasObjectReferences = true;
      DataObjectFormat currentFormat;
      URIReference dofRef;
      Iterator itDOFs = dataObjectFormats.iterator();
      Object res;
      while (itDOFs.hasNext()) {
        currentFormat = (DataObjectFormat)itDOFs.next();
        if (hasMimeTypes && currentFormat.getMIMEType() == null) {
          result_.addSubResult("MIMEType has to be present for all DataObjectFormats",
              "INCOMPLETE");
          hasMimeTypes = false;
        }
        if (hasObjectReferences) {
          dofRef = currentFormat.getObjectReference();
          if (dofRef == null) {
            result_.addSubResult("ObjectReference has to be present for all DataObjectFormats",
                "INCOMPLETE");
            hasObjectReferences = false;
          } else {
            try {
              res = driver.getURIDereferencer().dereference(dofRef, driver.getValidateContext());
              // The dereferenced data is treated as a node set, and only its first node is
              // matched. If a format points at a node already removed, or at a node not in the
              // list, remove returns false.
              if (!referenceList.remove((Node)((NodeSetData)res).iterator().next())) {
                result_.addSubResult(
                    "Duplicate DataObjectFormat or referencing not known ds:Reference!",
                    "INCOMPLETE");
              }
            } catch (ClassCastException e) {
              result_.addSubResult("DataObjectFormar references outside the document",
                  "INCOMPLETE");
              hasObjectReferences = false;
              return;
            } catch (URIReferenceException e) {
              result_.addSubResult("Not possible to dereference " + dofRef.getURI(),
                  "INCOMPLETE");
              hasObjectReferences = false;
              return;
            }
          }
        }
        // Once both checks have failed, further formats can add nothing, so the loop stops.
        if (!hasMimeTypes && !hasObjectReferences) {
          // invalid as qualifying property
          return;
        }
      }
      // For example, two nodes and three formats end VALID when two formats matched different
      // nodes, even though the third was reported as a duplicate.
      if (referenceList.isEmpty()) {
        result_
            .addSubResult(
                "All signed data objects are referenced by an instance of DataObjectFormat (except the SignedProperties)",
                "VALID");
      } else {
        result_
            .addSubResult(
                "Not enough DataObjectFormats (shall be one for every ds:Reference, except SignedProperties)",
                "INCOMPLETE");
      }

    } else {
      // no data object to reference
      result_.addSubResult(
          "No ds:Reference present except SignedProperties. Accepted unchecked",
          "VALID");
    }
  }
}
