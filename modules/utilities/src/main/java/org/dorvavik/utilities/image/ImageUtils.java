package org.dorvavik.utilities.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.ext.awt.image.rendered.TileCache;
import org.apache.batik.ext.awt.image.spi.ImageTagRegistry;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.openide.util.Utilities;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public class ImageUtils {

    public enum ImageMirror {

        horizontally, vertically, both
    }
    /**
     * Tile cache size restored by every SVG conversion.
     */
    private static final int APACHE_BATIK_DEFAULT_TILE_CACHE_SIZE = 50;

    /**
     * Scale image proportionally to the given width and height.
     *
     * @param image the image to scale.
     * @param newWidth the maximum width.
     * @param newHeight the maximum height.
     * @return the scaled image.
     */
    public static Image scaleImageAspectRatio(Image image, int newWidth, int newHeight) {
        // Scales up as well as down, because calcImageAspectRatio always reaches one bound.
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        Dimension targetSize = calcImageAspectRatio(new Dimension(imageWidth, imageHeight), new Dimension(newWidth, newHeight));

        Image scaledImage = image.getScaledInstance(targetSize.width, targetSize.height, Image.SCALE_AREA_AVERAGING);

        return scaledImage;
    }

    /**
     * Get proportional scaled image size.
     *
     * @param imageSize the original image size.
     * @param imageMaxSize the bounding size.
     * @return the scaled size.
     */
    public static Dimension calcImageAspectRatio(Dimension imageSize, Dimension imageMaxSize) {
        // Fits imageSize inside imageMaxSize while keeping its proportions. One side always equals
        // the bound, so smaller images are enlarged. Example: 800x600 into 400x400 gives 400x300.
        // Example: 100x300 into 200x200 gives 66x200, because the cast truncates 66.67.
        Dimension targetSize = new Dimension();

        // calculate image bounding rectangle aspect ratio
        double imageMaxAspectRatio = imageMaxSize.getWidth() / imageMaxSize.getHeight();
        double imageAspectRatio = (double) imageSize.width / (double) imageSize.height;
        // A wider image than the bounds is limited by width, otherwise by height.
        if (imageMaxAspectRatio < imageAspectRatio) {
            // scale to bounding width
            targetSize.width = imageMaxSize.width;
            targetSize.height = (int) ((double) imageMaxSize.width / imageAspectRatio);
        } else {
            // scale to bounding height
            targetSize.width = (int) ((double) imageMaxSize.height * imageAspectRatio);
            targetSize.height = imageMaxSize.height;
        }
        return targetSize;
    }

    /**
     * Mirror the image horizontally, vertically or both.
     *
     * @param location image file location.
     * @param direction the direction to mirror image.
     * @return mirrored buffered image.
     */
    public static BufferedImage mirrorImage(URL location, ImageMirror direction) {
        BufferedImage bImg = null;
        AffineTransformOp op = null;
        AffineTransform tx = null;

        try {
            // ImageIO.read returns null when no reader recognizes the format.
            bImg = ImageIO.read(location);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        if (bImg != null) {
            switch (direction) {
                case horizontally:
                    // Translating before the flip maps x to width - x. For a width of 100, column
                    // 10 ends at column 90 and the image stays at the origin. The other cases do
                    // the same on their axis.
                    tx = AffineTransform.getScaleInstance(-1, 1);
                    tx.translate(-bImg.getWidth(null), 0);
                    break;
                case vertically:
                    tx = AffineTransform.getScaleInstance(1, -1);
                    tx.translate(0, -bImg.getHeight(null));
                    break;
                case both:
                    tx = AffineTransform.getScaleInstance(-1, -1);
                    tx.translate(-bImg.getWidth(null), -bImg.getHeight(null));
                    break;
                default:
                    break;
            }
        }

        if (tx == null) {
            return null;
        }

        // Nearest neighbour keeps the exact pixel values, since a mirror only moves whole pixels.
        op = new AffineTransformOp(tx,
                AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return op.filter(bImg, null);
    }

    /** Used for converting an SVG file to an Image object.
     * 
     * @param uri the SVG document URI.
     * @param width the image width, ignored unless both sizes are positive.
     * @param height the image height, ignored unless both sizes are positive.
     * @return the rendered image, or null on failure.
     */
    public static BufferedImage convertSVGToImage(String uri, float width, float height) {
        // The tile cache size is a global Batik setting, and clearApacheBatikCache() sets it to 0.
        // It is reset to 50 on every conversion so rendering after a cache clear still gets a
        // working cache.
        TileCache.setSize(APACHE_BATIK_DEFAULT_TILE_CACHE_SIZE);

        BufferedImage image = null;

        MyTranscoder transcoder = new MyTranscoder();

        // Create the transcoder input.
        TranscoderInput transcoderInput = new TranscoderInput();

        DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory svgFactory = new SAXSVGDocumentFactory(parser);

        SVGDocument svgDocument = null;
        try {
            svgDocument = svgFactory.createSVGDocument(uri);
        } catch (IOException | RuntimeException ex) {
            SystemUtils.printStackTrace(ex, false);
        }

        if (svgDocument != null) {
            SVGSVGElement svgDocumentRoot = svgDocument.getRootElement();
            // With "none" the drawing is stretched to fill the requested width and height exactly,
            // instead of being letterboxed inside them. Callers that want proportions kept must
            // pass a size that already has them, as loadImageMaxSize does.
            svgDocumentRoot.setAttributeNS(null, "preserveAspectRatio", "none");
        }

        // Set the transcoding hints.
        TranscodingHints hints = new TranscodingHints();
        // Both sizes must be positive, otherwise neither is set and the document's own size is
        // used. Passing 0 for one side does not mean "keep the aspect ratio".
        if (width > 0.0f && height > 0.0f) {
            hints.put(ImageTranscoder.KEY_WIDTH, width);
            hints.put(ImageTranscoder.KEY_HEIGHT, height);
        }
        hints.put(ImageTranscoder.KEY_DOM_IMPLEMENTATION,
                impl);
        hints.put(ImageTranscoder.KEY_DOCUMENT_ELEMENT_NAMESPACE_URI,
                "http://www.w3.org/2000/svg");
        hints.put(ImageTranscoder.KEY_DOCUMENT_ELEMENT_NAMESPACE_URI,
                "http://www.w3.org/2000/svg");
        hints.put(ImageTranscoder.KEY_DOCUMENT_ELEMENT,
                "svg");
        hints.put(ImageTranscoder.KEY_XML_PARSER_VALIDATING,
                Boolean.FALSE);
        transcoder.setTranscodingHints(hints);
        transcoderInput.setDocument(svgDocument);

        // Perform the transcoding.
        try {
            // The output can be null because MyTranscoder.writeImage ignores it. The result is
            // taken from getImage() instead. Parse and transcode exceptions are only logged, so
            // callers must check for null.
            transcoder.transcode(transcoderInput, null);
            image = transcoder.getImage();
        } catch (TranscoderException | RuntimeException te) {
            SystemUtils.printStackTrace(te, false);
        }

        return image;
    }

    public static BufferedImage convertSVGToImage(File f, float width, float height) {
        String uri = Utilities.toURI(f).toString();
        BufferedImage image = convertSVGToImage(uri, width, height);

        return image;

    }

    public static BufferedImage convertSVGToImage(File f) {
        return convertSVGToImage(f, 0.0f, 0.0f);
    }

    public static BufferedImage convertSVGToImage(File f, int width, int height) {
        return convertSVGToImage(f, (float) width, (float) height);
    }

    public static Dimension getSVGImageSize(File f) {
        return getSVGImageSize(f, false);
    }

    /**
     * Size of an SVG image.
     *
     * @param f the SVG file
     * @param documentSize true takes the size the document declares (width and height of the svg
     * element), false the bounds of the drawn content
     * @return the size, or null if the file could not be loaded
     */
    public static Dimension getSVGImageSize(File f, boolean documentSize) {
        Dimension svgImageSize = null;
        InputStream fis = null;

        try {
            // --- Create a Document from the SVG file ---
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
            fis = new FileInputStream(f);
            Document document = factory.createDocument(f.toURI().
                    toURL().toString(), fis);

            // --- Create a BridgeContext ---
            UserAgent agent = new UserAgentAdapter();
            DocumentLoader loader = new DocumentLoader(agent);
            BridgeContext context = new BridgeContext(agent, loader);
            context.setDynamic(true);

            // --- Create a builder and build the document ---
            GVTBuilder builder = new GVTBuilder();
            // The size is taken from the bounds of the drawn content, not from the width and
            // height attributes. It is truncated to whole pixels.
            GraphicsNode root = builder.build(context, document);


            if (documentSize) {
                svgImageSize = new Dimension((int) context.getDocumentSize().getWidth(),
                        (int) context.getDocumentSize().getHeight());
            } else {
            // Use the bounds as the image size
            svgImageSize = new Dimension((int) root.getPrimitiveBounds().getWidth(),
                    (int) root.getPrimitiveBounds().getHeight());
            }

        } catch (Exception ex) {
            // Any failure shows a warning and returns null. The stream is still closed below.
            CommonUtils.displayWarningMessage("The image file: " + f.getAbsolutePath() + " could not be loaded.");
            SystemUtils.printStackTrace(ex, false);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                CommonUtils.displayErrorMessage("The handle for the image file: " + f.getAbsolutePath()
                        + " could not be closed.");
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return svgImageSize;
    }

    /**
     * load max image size.
     *
     * @param file the file
     * @param maxWidth the image width
     * @param maxHeight the image height
     * @return the loaded image, or null on failure.
     */
    public static Image loadImageMaxSize(File file, int maxWidth, int maxHeight) {
        Image image = null;
        Dimension originalImageSize = new Dimension();
        Dimension maxSize = new Dimension(maxWidth, maxHeight);
        Dimension scaleSize = new Dimension(maxSize);

        if (file.getName().toLowerCase().endsWith(".svg")) {
            originalImageSize = ImageUtils.getSVGImageSize(file);
            // An unknown or zero size skips fitting, so the SVG is rendered at the full maximum
            // size and stretched.
            if (originalImageSize != null && originalImageSize.width > 0 && originalImageSize.height > 0) {
                // Images that already fit keep their own size and are never enlarged.
                if (originalImageSize.width <= maxSize.width && originalImageSize.height <= maxSize.height) {
                    scaleSize.setSize(originalImageSize);
                } else {
                    scaleSize.setSize(maxSize);
                    // Get proportional scaled image size.
                    Dimension imageScaledSize = calcImageAspectRatio(new Dimension(originalImageSize.width, originalImageSize.height), maxSize);
                    if (imageScaledSize != null && imageScaledSize.width > 0 && imageScaledSize.height > 0) {
                        scaleSize.setSize(imageScaledSize);
                    }
                }
            }
            // scaleSize already has the image's proportions here, so the stretch from
            // preserveAspectRatio="none" does not distort it. Example: 1000x500 into 200x200
            // renders at 200x100.
            image = ImageUtils.convertSVGToImage(file, (float) scaleSize.width, (float) scaleSize.height);
        } else {
            try {
                image = ImageIO.read(file);
                if (image != null) {
                    // get image original size.
                    originalImageSize.setSize(image.getWidth(null), image.getHeight(null));
                    // A raster image that fits is returned unscaled. If fitting yields a zero
                    // side, the image is also left unscaled.
                    if (originalImageSize.width > 0 && originalImageSize.height > 0) {
                        if (originalImageSize.width <= maxSize.width && originalImageSize.height <= maxSize.height) {
                            scaleSize.setSize(originalImageSize);
                        } else {
                            scaleSize.setSize(maxSize);
                            // Get proportional scaled image size.
                            Dimension imageScaledSize = calcImageAspectRatio(new Dimension(originalImageSize.width, originalImageSize.height), maxSize);
                            if (imageScaledSize != null && imageScaledSize.width > 0 && imageScaledSize.height > 0) {
                                image = image.getScaledInstance(imageScaledSize.width, imageScaledSize.height, Image.SCALE_AREA_AVERAGING);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        }

        return image;
    }

    /**
     * Load image from file path.
     *
     * @param p_filePath file path to load image.
     * @param width the image width. Only applies if the file is a .svg file.
     * @param height the image height. Only applies if the file is a .svg file.
     * @return the loaded image, or null on failure.
     */
    public static BufferedImage loadImage(String p_filePath, int width, int height) {
        BufferedImage bufImage = null;
        // Any path starting with "org" or "/org" goes through WE_URL, including a relative file
        // name such as "organize.png". width and height are ignored on that route.
        if (p_filePath.startsWith("org") || p_filePath.startsWith("/org")) {
            bufImage = ImageUtils.loadImage(new WE_URL(p_filePath));
        } else {
            File imageFile = new File(p_filePath);
            bufImage = loadImage(imageFile, width, height);
        }

        return bufImage;
    }

    public static BufferedImage loadImage(WE_URL p_url) {
        BufferedImage imageObject = null;
        try {
            imageObject = ImageIO.read(p_url.getURL());
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return imageObject;
    }

    /**
     * Load an image from file.
     *
     * @param p_file the image file.
     * @param width the image width. Only applies if the file is a .svg file.
     * @param height the image height. Only applies if the file is a .svg file.
     * @return the loaded image, or null on failure.
     */
    private static BufferedImage loadImage(File p_file, int width, int height) {
        BufferedImage imageObject = null;

        if (p_file.getName().toLowerCase().endsWith(".svg")) {
            FileInputStream fis = null;
            try {
                // The stream is opened only so a missing file raises FileNotFoundException with a
                // clear message. Conversion reads the file by URI, and the stream is closed in
                // finally.
                fis = new FileInputStream(p_file);

                imageObject = convertSVGToImage(p_file, width, height);
            } catch (FileNotFoundException ex) {
                String message = "Unable to load image, file does not exists: " + p_file.getAbsolutePath();
                CommonUtils.displayWarningMessage(message);
                SystemUtils.printStackTrace(ex, false);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        } else {
            try {
                // Every IOException is reported as a missing file. An unreadable format returns
                // null without a message.
                imageObject = ImageIO.read(p_file);
            } catch (IOException ex) {
                String message = "Unable to load image, file does not exists: " + p_file.getAbsolutePath();
                CommonUtils.displayWarningMessage(message);
                SystemUtils.printStackTrace(ex, false);
            }
        }

        return imageObject;
    }

    /**
     * Clear Apache Batik cached SVG Images.
     *
     */
    public static void clearApacheBatikCache() {
        // Sets the global tile cache to 0. It stays that way until the next convertSVGToImage call
        // sets it back to 50.
        TileCache.setSize(0);

        // Clear all cached SVG images.
        ImageTagRegistry imageTagRegistry = ImageTagRegistry.getRegistry();
        imageTagRegistry.flushCache();
    }

    /**
     * Take an image and change all colors to the blendColor.
     *
     * @param image the image to change.
     * @param blendColor new color.
     */
    public static void applyBlendColorToSVGImage(File image, Color blendColor) {
        StringBuilder sb = new StringBuilder();
        try {
            FileReader fr = new FileReader(image);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // Only rgb() colours without spaces, with one to three digits per component and an
                // optional "%", are replaced. Hex and named colours are left unchanged.
                sb.append(line.replaceAll("rgb\\([0-9][0-9]?[0-9]?%?,[0-9][0-9]?[0-9]?%?,[0-9][0-9]?[0-9]?%?\\)", "rgb(" + blendColor.getRed() + "," + blendColor.getGreen() + "," + blendColor.getBlue() + ")"));
                sb.append(System.lineSeparator());
            }
            br.close();

            // The whole file is read into memory first, because opening the FileWriter truncates
            // the file it rewrites.
            FileWriter fw = new FileWriter(image);
            PrintWriter pw = new PrintWriter(fw);
            pw.write(sb.toString());
            pw.close();
        } catch (FileNotFoundException ex) {
            SystemUtils.printStackTrace(ex, true);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Create a copy of a buffered image.
     *
     * @param image the image to copy.
     * @return new copy of the image.
     */
    public static BufferedImage copyBufferedImage(BufferedImage image) {
        int copyType = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
        BufferedImage bufferedImageCopy = new BufferedImage(image.getWidth(), image.getHeight(), copyType);
        Graphics g = bufferedImageCopy.getGraphics();
        // Drawing copies the pixels into a new raster of the same size and, unless the type is
        // custom, the same type, so changes to the copy do not affect the source.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImageCopy;
    }

    /**
     * write a scaled image to file system as png.
     *
     * @param p_imagePath save location.
     * @param p_image the scaled image.
     * @return either image was saved successfully.
     */
    public static boolean writeScaledImage(String p_imagePath, Image p_image) {
        return writeScaledImageToFormat(p_imagePath, p_image, "png", false);
    }

    /**
     * write a scaled image to file system in the given format.
     * 
     * @param p_imagePath save location.
     * @param p_image the scaled image.
     * @param format the image format name.
     * @return either image was saved successfully.
     */
    public static boolean writeScaledImageToFormat(String p_imagePath, Image p_image, String format) {
        return writeScaledImageToFormat(p_imagePath, p_image, format, false);
    }

    private static boolean writeScaledImageToFormat(String p_imagePath, Image p_image, String format, boolean useTransparency) {
        boolean bRet = false;
        File outputImageFile = new File(p_imagePath);

        // A null source gives a null buffer. ImageIO.write then throws IllegalArgumentException,
        // which is caught, and false is returned. A format with no ImageIO writer also returns
        // false.
        BufferedImage bufferImage = ImageUtils.createBufferedImage(p_image, format);

        try {
            bRet = javax.imageio.ImageIO.write(bufferImage, format, outputImageFile);
        } catch (IOException | IllegalArgumentException ex) {
            System.err.println("###### ImageList::writeScaledImageToFormat() ERROR => Could not save image to " + p_imagePath);
            SystemUtils.printStackTrace(ex, true);
        }

        return bRet;
    }

    public static BufferedImage createBufferedImage(Image p_sourceImage) {
        return ImageUtils.createBufferedImage(p_sourceImage, "png");
    }

    public static BufferedImage createBufferedImage(Image p_sourceImage, String format) {
        BufferedImage bufferedImage = null;

        if (p_sourceImage != null) {
            // An existing BufferedImage is returned as is, without a copy, and the format is not
            // applied to it.
            if (p_sourceImage instanceof BufferedImage) {
                bufferedImage = (BufferedImage) p_sourceImage;
            } else {
                // We need to create a BufferedImage and copy the image to it so we can write it out to a file
                // bmp uses BGR, all other formats use ARGB.
                int imageType;
                switch (format.toLowerCase()) {
                    case "bmp":
                        // No alpha channel is used for bmp so the standard ImageIO BMP writer can
                        // encode it. Transparent pixels become opaque.
                        imageType = BufferedImage.TYPE_3BYTE_BGR;
                        break;
                    case "png":
                    default:
                        imageType = BufferedImage.TYPE_INT_ARGB;
                }
                bufferedImage = new BufferedImage(p_sourceImage.getWidth(null), p_sourceImage.getHeight(null), imageType);
                Graphics g = bufferedImage.getGraphics();
                g.drawImage(p_sourceImage, 0, 0, null);
                g.dispose();
            }
        }

        return bufferedImage;
    }

    /**
     * Test if file is an SVG image, by its suffix in any letter case.
     *
     * @param fileName the file to test.
     * @return true for an svg file.
     */
    static public boolean isSVGImage(String fileName) {
        return CommonUtils.getSuffix(fileName).equalsIgnoreCase("svg");
    }

    /**
     * Test if file is a supported image type.
     *
     * @param fileName the file to test.
     * @return true if file is image type.
     */
    static public boolean isImageFile(String fileName) {

        boolean isImageFile;
        String suffix = CommonUtils.getSuffix(fileName);
        suffix = suffix.toLowerCase();

        // The suffix is compared in lower case, so "PNG" and "png" are both accepted.
        switch (suffix) {
            case "svg":
            case "gif":
            case "bmp":
            case "jpg":
            case "jpeg":
            case "jpe":
            case "png":
                isImageFile = true;
                break;
            default:
                isImageFile = false;
        }

        return isImageFile;

    }

    /**
     * Transcoder that keeps the raster in memory instead of encoding it to a stream. The image
     * field is filled when the transcoder calls createImage.
     */
    private static class MyTranscoder extends ImageTranscoder {

        private BufferedImage image = null;

        /**
         * Keeps a reference to the raster the transcoder paints into, so getImage() returns the
         * finished picture after transcode().
         */
        @Override
        public BufferedImage createImage(int w, int h) {

            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            return image;
        }

        /**
         * Intentionally empty: nothing is written because the caller reads the image from memory.
         */
        @Override
        public void writeImage(BufferedImage img, TranscoderOutput out) {
            // the image is kept in memory and read through getImage()
        }

        public BufferedImage getImage() {
            return image;
        }
    }

    /**
     * Static utility class; instances are not allowed.
     */
    private ImageUtils() {
    }

}
