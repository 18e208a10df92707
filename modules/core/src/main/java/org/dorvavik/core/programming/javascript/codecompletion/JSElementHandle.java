/*
 * Wraps a predefined JavaScript API element and its element kind as a CSL element handle, so code
 * completion can pass it around and later read the element back through getElement. The element
 * lives in no file, so the handle reports no file object, no enclosing name, no modifiers, an
 * empty offset range and a fixed JavaScript MIME type.
 */
package org.dorvavik.core.programming.javascript.codecompletion;

import java.util.Collections;
import java.util.Set;

import org.netbeans.modules.csl.api.ElementHandle;
import org.netbeans.modules.csl.api.ElementKind;
import org.netbeans.modules.csl.api.Modifier;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.modules.csl.spi.ParserResult;
import org.openide.filesystems.FileObject;
import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSElement;

/**
 * Element handle of a predefined JavaScript element. It lives in no file, so it has no file
 * object and no offset range; the completion provider reads the wrapped element for the
 * documentation.
 */
public class JSElementHandle implements ElementHandle {

    private static final String JS_MIME_TYPE = "text/javascript";

    private final IJSElement element;
    private final ElementKind kind;

    public JSElementHandle(IJSElement element, ElementKind kind) {
        this.element = element;
        this.kind = kind;
    }

    public IJSElement getElement() {
        return element;
    }

    @Override
    public FileObject getFileObject() {
        return null;
    }

    @Override
    public String getMimeType() {
        return JS_MIME_TYPE;
    }

    @Override
    public String getName() {
        return element.getName();
    }

    @Override
    public String getIn() {
        return null;
    }

    @Override
    public ElementKind getKind() {
        return kind;
    }

    @Override
    public Set<Modifier> getModifiers() {
        return Collections.emptySet();
    }

    @Override
    public boolean signatureEquals(ElementHandle handle) {
        // Two handles match only when both are of this class with the same kind and the same name;
        // descriptions are not compared, and this handle's name must not be null, or the
        // comparison throws.
        return handle instanceof JSElementHandle
                && ((JSElementHandle) handle).getKind() == kind
                && getName().equals(handle.getName());
    }

    @Override
    public OffsetRange getOffsetRange(ParserResult result) {
        return OffsetRange.NONE;
    }
}
