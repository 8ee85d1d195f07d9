package com.calvevel.pcs;

/**
 * Abstract class with static entry points. The native library loads once, when the class is first
 * initialised.
 */
public abstract class PDF2HTML {

    static {
        // loadLibrary maps this to PDF2HTML.Java.dll on Windows and, after lower-casing, to a name
        // such as libpdf2html.java.so on Linux, searched on java.library.path. A failure throws
        // UnsatisfiedLinkError during class initialisation, and later uses of the class then fail
        // as well.
        String libraryName="PDF2HTML.Java";
        if (System.getProperty("os.name").startsWith("Win")) {
            System.loadLibrary(libraryName);
        }
        else {
            // Non-Windows platforms use the lower-case library name
            System.loadLibrary(libraryName.toLowerCase());
        }

    }
    /**
     * Zero is success. Any other value becomes a PCS Exception carrying that code in its message.
     */
    private static void checkErrorCode(int errorCode) throws com.calvevel.pcs.Exception {
        if (errorCode != 0) throw new com.calvevel.pcs.Exception(errorCode);
    }
    /** Initializes PCS components of the product
     *
     * @param licenseKey License key string.
     * @throws Exception PCS exception.
     */
    public static native void initialize (String licenseKey) throws Exception;
    /** Uninitializes PCS components of the product
     *
     */
    public static native void unInitialize ();
    /** Converts one file into another
     *
     * @param sourceFile  Path to the file to convert
     * @param resultFile  Path where the result file will be saved
     * @param formatting  Formatting style value
     * @param password    Optional password to open document
     * @param options     Conversion options
     * @throws Exception PCS exception.
     */
    private static native void convert (String sourceFile, String resultFile, byte formatting,
                                       String password, String options) throws Exception ;
    /**
     * The byte, not the ordinal, is what the native converters receive, so changing 1 or 2 changes
     * what native code sees.
     */
    public enum Formattings {
        REGULAR((byte)1), GALLERY((byte)2);
        public byte val;
        Formattings(byte val_) { val = val_; }
    };

    /** Converts one file into another
     *
     * @param sourceFile  Path to the file to convert
     * @param resultFile  Path where the result file will be saved
     * @param formatting  Formatting style of the result
     * @param password    Optional password to open document
     * @param options     Conversion options
     * @throws Exception PCS exception.
     */
    public static void convert (String sourceFile, String resultFile, Formattings formatting,
                                String password, String options) throws Exception {
        // A null formatting throws NullPointerException here, before any native call.
        convert(sourceFile, resultFile, formatting.val, password, options);
   }
    /** Converts a file into HTML next to it
     *  with default settings (regular formatting)
     *
     * @param sourceFile  Path to the file to convert
     * @throws Exception PCS exception.
     */
    public static void convert (String sourceFile) throws Exception {
        // Cuts at the last dot inside the file's own name. "in/report.pdf" becomes "in/report.html",
        // "notes" and "reports.2024/notes" get ".html" added, and ".profile" becomes ".html".
        int extensionStart = sourceFile.lastIndexOf('.');
        int nameStart = Math.max(sourceFile.lastIndexOf('/'),
                                 sourceFile.lastIndexOf(java.io.File.separatorChar));
        if (extensionStart < nameStart) extensionStart = -1;
        String baseName = extensionStart < 0 ? sourceFile : sourceFile.substring(0, extensionStart);
        convert(sourceFile, baseName + ".html",
                Formattings.REGULAR, null, null);
    }
    /** Wrapper class over a document
     *
     * PCS objects allow manipulation with documents:
     * - a document can contain some/all the pages of a file
     * - a document can be synthesized into a file
     */
    public static class Document {
        static {
            // Document's natives are in the engine that PDF2HTML's static block loads, which a
            // program that starts with a Document must run too.
            try {
                Class.forName(PDF2HTML.class.getName());
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        /**
         * Set once from open's return value and never changed from Java.
         */
        private final int PCSDocID;
        protected native int open (String filePath, String password, String options);
        /** Opens a file
         *
         * @param filePath  Path to the file to convert
         * @throws Exception PCS exception.
         */
        public Document(String filePath) throws Exception {
            // Passes null password and null options to the native open.
            this(filePath, null, null);
        }
        /** Opens a file
         *
         * @param filePath  Path to the file to convert
         * @param password    Optional password to open document
         * @param options     Conversion options
         * @throws Exception PCS exception.
         */
        public Document(String filePath, String password, String options) throws Exception {
            this.PCSDocID = open(filePath, password, options);
        }

        /** Inquires the number of pages on the opened document
         *
         * @return number of pages
         * @throws Exception PCS exception.
         */
        public native int getPagesNum() throws Exception;

        /** Selects the page
         *
         * Only selected pages will be synthesized into a file.
         * You can remove selection by calling removeSelection().
         *
         * @param pageNumber Page number to select
         * @throws Exception PCS exception.
         */
        public native void selectPage(int pageNumber) throws Exception;

        /** Selects the range of pages
         *
         * Only selected pages will be synthesized into a file.
         * You can remove selection by calling removeSelection().
         *
         * @param firstPage First page of the range
         * @param lastPage  Last page of the range
         * @throws Exception PCS exception.
         */
        public native void selectPageRange(int firstPage, int lastPage) throws Exception;

        /** Removes all page selections
         *
         * @throws Exception PCS exception.
         */
        public native void removeSelection() throws Exception;
        private native void convert (String resultFile, byte formatting, String options) throws Exception ;
        /** Converts or synthesizes the document into a file
         *
         * @param resultFilePath Path where the result file will be saved
         * @param formatting     Formatting style of the result
         * @param options        Conversion options
         * @throws Exception PCS exception.
         */
        public void convert (String resultFilePath, Formattings formatting, String options) throws Exception {
            convert(resultFilePath, formatting.val, options);
        }
        public void convert (String resultFilePath) throws Exception {
            // Defaults to REGULAR formatting and no options, matching the one-argument static
            // convert.
            convert(resultFilePath, Formattings.REGULAR, null);
        }
        public native void close () throws Exception;
    }
}
