/*
 * Reads and writes DOM documents whose root can be a FileHeader element holding a Code attribute,
 * which CodeCalculator computes from the file at a given path. The checksum writers serialize
 * once, compute the code from the file just written, set it on the header and serialize again, so
 * the saved file holds the code. The settings writers also add a Stamp derived from a project
 * code. getDocument parses a file and, when the root is FileHeader with a nonblank Code,
 * recomputes the code from the same path and throws InvalidChecksumException on a mismatch.
 */
package org.dorvavik.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.exceptions.DorvavikException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XMLUtilities
{

    /*
     * XML Tags
     */
    public static final String CODE = "Code";
    /**
     * CODE and STAMP name the header attributes set by writeDocumentToSettingsFile; the other
     * methods spell "Code" as a literal, so changing these constants does not affect them.
     */
    public static final String STAMP = "Stamp";

    private XMLUtilities()
    {
    }

    /*
     * Get a XML Document
     */
    public static Document getDocument(File XMLFile) throws BaseException
    {

        Document document = null;

        try
        {
            //normal document building stuff
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            //do not resolve external entities
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // A parser that rejects either feature throws ParserConfigurationException, which is
            // reported as a DorvavikException instead of parsing anyway.
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            // A null file skips parsing and returns null.
            if (XMLFile != null)
            {
                document = builder.parse(XMLFile);
                document.getDocumentElement().normalize();

                Element rootElement = document.getDocumentElement();

                // Only a root named FileHeader is verified; any other root is returned unchecked,
                // and so is a FileHeader whose Code is missing or blank (getAttribute gives an
                // empty string when the attribute is absent).
                if (rootElement.getNodeName().equals("FileHeader"))
                {
                    String codeString = rootElement.getAttribute("Code");
                    if (codeString.trim() != null && !codeString.trim().isEmpty())
                    {
                        // The string is parsed untrimmed, so " 42" passes the blank test above but
                        // throws NumberFormatException, which is reported as a DorvavikException.
                        long receivedCode = Long.parseLong(codeString);
                        // The expected value is computed again from the file at its absolute path,
                        // not from the parsed tree.
                        long calculatedCode = CodeCalculator.calculateCode(XMLFile.getAbsolutePath());

                        if (receivedCode != calculatedCode)
                        {
                            // A mismatch aborts with InvalidChecksumException naming the file, and
                            // no document is returned.
                            throw new InvalidChecksumException(XMLFile.getName());
                        }

                    }
                }
            }

        }
        catch (IOException | NumberFormatException | ParserConfigurationException | SAXException ex)
        {
            // Parsing, I/O, configuration and number-format failures all become one
            // DorvavikException of type DORVAVIK_XML_EXCEPTION, tagged with the file's path.
            throw new DorvavikException(ex, BaseException.ExceptionType.DORVAVIK_XML_EXCEPTION, XMLFile.getAbsolutePath());
        }
        return document;
    }

    /*
     * Get a new XML Document for writing
     */
    public static Document getNewDocument()
    {
        // Returns a fresh empty Document, or null when the factory cannot create a builder because
        // that exception is ignored, so callers must check for null.
        Document newDoc = null;
        try
        {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            newDoc = domBuilder.newDocument();
        }
        catch (ParserConfigurationException e)
        {
            //swallow
        }

        return newDoc;
    }

    /*
     * Write a Node to the given file (with checksum)
     */
    public static void writeDocumentToFile(Node docElement, String fileName) throws IOException
    {
        //Write the XML Document to the fileName		
        TransformerFactory tranFactory = TransformerFactory.newInstance();
        try
        {
            Transformer aTransformer = tranFactory.newTransformer();

            // The node only serves to find its owner document: the whole document is serialized,
            // not just this node's subtree.
            Document document = docElement.getOwnerDocument();
            Element fileHeader = document.getDocumentElement();
            // An existing FileHeader root loses its old Code before the first write, so the code
            // is computed from a file without one.
            if (fileHeader != null && fileHeader.getNodeName().equals("FileHeader"))
            {
                fileHeader.removeAttribute("Code");
            }
            else
            {
                // Otherwise docElement is moved under a new FileHeader, which is then appended as
                // root. This works when docElement is the current root, because appendChild
                // detaches it and leaves the document rootless, or when the document has no root.
                // If a different root is present, the append raises DOMException.
                fileHeader = document.createElement("FileHeader");
                fileHeader.appendChild(docElement);
                document.appendChild(fileHeader);
            }

            Source src = new DOMSource(document);

            File file = new File(fileName);
            // An existing file is overwritten. For a missing file, createNewFile decides, and a
            // false result shows an error message instead of writing or throwing.
            boolean fileCreated = true;
            if (!file.exists())
            {
                fileCreated = file.createNewFile();
            }
            if (fileCreated)
            {
                Result dest = new StreamResult(file);
                aTransformer.transform(src, dest);

                //write checksum
                long code = 0L;
                code = CodeCalculator.calculateCode(fileName);
                fileHeader.setAttribute("Code", Long.toString(code));

                //write file again
                ((DOMSource) src).setNode(document);
                // The second pass rewrites the same file, now with the Code attribute set from the
                // first pass.
                aTransformer.transform(src, dest);
            }
            else
            {
                CommonUtils.displayErrorMessage(fileName + "not created");
            }
        }
        catch (TransformerConfigurationException ex)
        {
            // Transformer failures are rethrown as IOException with the original as cause, so
            // callers handle a single checked type.
            throw (IOException) new IOException().initCause(ex);
        }
        catch (TransformerException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /*
     * Write a document to the given file (with checksum)
     */
    public static void writeDocumentToFile(Document document, String fileName) throws IOException
    {
        //Write the XML Document to the fileName		
        TransformerFactory tranFactory = TransformerFactory.newInstance();
        try
        {
            Transformer aTransformer = tranFactory.newTransformer();

            //check if file exists, create if not
            File file = new File(fileName);
            boolean fileCreated = true;
            if (!file.exists())
            {
                fileCreated = file.createNewFile();
            }

            // Writes the document twice unchanged and computes the code from the resulting file.
            // It then sets Code on the first FileHeader and writes a third time.
            if (fileCreated)
            {
                Source src = new DOMSource(document);
                Result dest = new StreamResult(file);
                aTransformer.transform(src, dest);

                //write file again
                ((DOMSource) src).setNode(document);
                aTransformer.transform(src, dest);

                long code = 0L;
                // Unlike the Node overload, this one does not remove a Code already on the header,
                // so that old value is part of the file this code is computed from.
                code = CodeCalculator.calculateCode(fileName);

                NodeList fileHeaderList = document.getElementsByTagName("FileHeader");
                // Takes the first FileHeader anywhere in the tree, not necessarily the root. If
                // there is none, item(0) is null and setAttribute throws NullPointerException,
                // which is not turned into IOException.
                Node fileHeaderNode = fileHeaderList.item(0);

                ((Element) fileHeaderNode).setAttribute("Code", Long.toString(code));

                //write XML to file
                ((DOMSource) src).setNode(document);
                aTransformer.transform(src, dest);
            }
            else
            {
                CommonUtils.displayErrorMessage(fileName + "not created");
            }

        }
        catch (TransformerConfigurationException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
        catch (TransformerException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /*
     *
     * write document to License file, no code calculation required
     */
    public static void writeDocumentToLicenseFile(Node docElement, String fileName) throws IOException
    {
        //Write the XML Document to the fileName		
        TransformerFactory tranFactory = TransformerFactory.newInstance();
        try
        {
            Transformer aTransformer = tranFactory.newTransformer();

            // Writes the whole owner document as it stands, with no FileHeader wrapping and no
            // Code.
            Document document = docElement.getOwnerDocument();

            Source src = new DOMSource(document);

            File file = new File(fileName);
            boolean fileCreated = true;
            if (!file.exists())
            {
                fileCreated = file.createNewFile();
            }
            if (fileCreated)
            {
                Result dest = new StreamResult(file);
                aTransformer.transform(src, dest);

                //write file again
                ((DOMSource) src).setNode(document);
                aTransformer.transform(src, dest);
            }
            else
            {
                CommonUtils.displayErrorMessage(fileName + "not created");
            }
        }
        catch (TransformerConfigurationException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
        catch (TransformerException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /*
     * write document to settings file
     */
    public static void writeDocumentToSettingsFile(Document doc, String fileName, long projektCode) throws IOException
    {
        TransformerFactory tranFactory = TransformerFactory.newInstance();
        try
        {
            Transformer aTransformer = tranFactory.newTransformer();
            // Code and Stamp are set on the root element whatever its name; no FileHeader check is
            // made here.
            Element fileHeader = doc.getDocumentElement();

            Source src = new DOMSource(doc);
            // The stream is closed after each transform so the data is on disk before
            // calculateCode reads the path. FileOutputStream creates or truncates the file, so no
            // createNewFile check is needed.
            FileOutputStream fileStream = new FileOutputStream(new File(fileName));
            Result dest = new StreamResult(fileStream);
            aTransformer.transform(src, dest);
            fileStream.close();

            // Any Code and Stamp already on the root are not removed first, so the first write
            // includes them.
            long code = 0L;
            code = CodeCalculator.calculateCode(fileName);

            //calculate the stamp for the new code
            long stamp = CodeCalculator.calculateStamp(projektCode, code);
            fileHeader.setAttribute(CODE, Long.toString(code));
            fileHeader.setAttribute(STAMP, Long.toString(stamp));

            fileStream = new FileOutputStream(new File(fileName));
            dest = new StreamResult(fileStream);

            //write XML to file
            ((DOMSource) src).setNode(doc);
            aTransformer.transform(src, dest);
            fileStream.close();

        }
        catch (TransformerConfigurationException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
        catch (TransformerException ex)
        {
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /*
     * write a node element to a settings file
     */
    public static void writeDocumentToSettingsFile(Element docElement, String fileName, long projektCode) throws IOException
    {
        //document will be written to file with fileheader
        Document document = docElement.getOwnerDocument();
        // Expects docElement to be the document's root, or the document to have no root.
        // docElement is moved under a new FileHeader, which becomes the root; if another root is
        // present, the append raises DOMException.
        Element fileHeader = document.createElement("FileHeader");
        fileHeader.appendChild(docElement);
        document.appendChild(fileHeader);

        writeDocumentToSettingsFile(document, fileName, projektCode);
    }

    /*
     * Print a Node to string
     */
    public static String toString(Node node)
    {
        String nodeStr = "";
        // Branches on DOM node type constants: 1 is element, 2 is attribute and 3 is text; any
        // other type returns an empty string.
        if (node.getNodeType() == 1)
        {
            // Elements give only their start tag, with attributes rendered by recursing into each
            // attribute node. Children and the end tag are left out, e.g. <item id="7">.
            nodeStr = "<" + node.getNodeName();
            NamedNodeMap attrs = node.getAttributes();
            if (attrs != null)
            {
                for (int index = 0; index < attrs.getLength(); ++index)
                {
                    Node attr = attrs.item(index);
                    nodeStr = nodeStr + " " + XMLUtilities.toString(attr);
                }
            }
            nodeStr = nodeStr + ">";
        }
        else if (node.getNodeType() == 2)
        {
            nodeStr = node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
        }
        else if (node.getNodeType() == 3)
        {
            nodeStr = node.getNodeValue();
        }

        return nodeStr;
    }
}
