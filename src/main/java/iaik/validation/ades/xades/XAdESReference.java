package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;

/**
 * This class represents a ds:Reference element of a XAdESSignature.
 * 
 * @see XAdESSignature
 * @see iaik.xml.crypto.xades.XAdESSchemaFactoryProperties
 */
public class XAdESReference extends XAdESProperty {

    public static String NAME = "ds:Reference";

    /**
     * URIs of the WithComments variants of the three canonicalization methods.
     */
    private static final Set WITH_COMMENTS_ALGORITHMS;

    /** List of references */
    private List references;

    /** Set of URIs, that have been referenced by the ds:References */
    private Set referencedUris;

    static {
        ValidationDriver.registerProperty(NAME, XAdESReference.class);
        WITH_COMMENTS_ALGORITHMS = new HashSet();
        WITH_COMMENTS_ALGORITHMS.add("http://www.w3.org/2006/12/xml-c14n11#WithComments");
        WITH_COMMENTS_ALGORITHMS.add("http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
        WITH_COMMENTS_ALGORITHMS.add("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
    }

    /**
     * Constructs a new XAdESReference instance for handling a XAdESSignature's ds:Reference elements.
     * 
     * @param driver
     *            the XAdESValdationDriver instance corresponding to this request
     */
    public XAdESReference(XAdESValidationDriver driver) {
        super(NAME, driver.getXadesSignature());
        referencedUris = new HashSet();
    }

    /**
     * This method initializes the member variables after <code>load()</code> is called.
     * 
     * @return true if it is correctly initialized, false otherwise
     */
    @Override
    protected boolean internLoad() {
        // The references are copied into a new list so the returned view does not depend on the
        // signature's list.
        references = new ArrayList(xadesSignature_.getSignedInfo().getReferences());
        return !references.isEmpty();
    }

    /**
     * Validates the current property. This member checks that at least two references are signed, collects the
     * referenced URIs and accepts all transformations unchecked.
     */
    @Override
    protected void internValidate() throws CPXLevelValidationException {
        // With fewer than two references, no URIs are collected, so isReferenced() then answers
        // false for every id.
        if (references.size() < 2) {
            result_.addSubResult("There shall be at least 2 ds:References", "INCOMPLETE");
        } else {
            result_.addSubResult("Sufficient ds:References in signature", "VALID");
            Iterator i = references.iterator();
            while (i.hasNext()) {
                Reference ref = (Reference) i.next();
                String uri = ref.getURI();
                // A Reference without a URI cannot be matched by isReferenced(), so it is skipped.
                if (uri != null) {
                    referencedUris.add(uri);
                }
                List transformations = ref.getTransforms();
                Iterator k = transformations.iterator();
                while (k.hasNext()) {
                    Transform transform = (Transform) k.next();
                    // Transforms are recorded as VALID without inspecting their algorithm or
                    // parameters.
                    result_.addSubResult("Transformation " + transform.getAlgorithm()
                            + " accepted unchecked", "VALID");
                }
            }
        }
    }

    /**
     * Returns a List of all signed ds:Reference elements
     * 
     * @return a List of all signed ds:Reference elements
     */
    public List getReferences() {
        // This may only be called after load(). Before that, references is null and this throws.
        return Collections.unmodifiableList(references);
    }

    /**
     * Returns true if an object is referenced by the signature, false otherwise
     * 
     * @param id
     *            the id of the object
     * @param isFragment
     *            set to true if "#" has to be prepended to the id before the lookup
     * @return true if an object is referenced by the signature, false otherwise
     */
    public boolean isReferenced(String id, boolean isFragment) {
        if (id == null) {
            return false;
        }
        // Matching is exact on the URI string. For example, id "p1" with isFragment true is looked
        // up as "#p1".
        return referencedUris.contains(isFragment ? "#".concat(id) : id);
    }

}
