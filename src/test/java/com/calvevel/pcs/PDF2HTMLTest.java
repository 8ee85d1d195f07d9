/*
 * Runs the public calls of PDF2HTML against two three-page PDFs built once into a shared temporary
 * folder, one plain and one that needs the user password "secret" to open. The converting tests
 * check the HTML by which page words it holds and in what order, and GALLERY output also by how
 * many page blocks it has. The failing tests check the exact exception message, which carries a
 * numeric code and a name. The static fields are set by makePdfs before any test runs, and every
 * test reads the same two PDFs.
 */
package com.calvevel.pcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the library through its public calls, with the engine's stand-in from stubs/ on
 * java.library.path, on PDFs of three pages made here: one plain, one that opens with "secret".
 */
class PDF2HTMLTest {
    /**
     * Each word is the text of one page, in page order, so tests can compare what they find
     * against this list or a slice of it.
     */
    private static final List<String> WORDS = List.of("Alpha", "Bravo", "Charlie");

    @TempDir
    static Path dir;
    static Path pdf;
    static Path locked;

    @BeforeAll
    static void makePdfs() throws IOException {
        pdf = makePdf("plain.pdf", null);
        locked = makePdf("locked.pdf", "secret");
    }

    /**
     * Writes one page per word with the text "Alpha page", "Bravo page" and so on, and returns the
     * saved file's path.
     */
    static Path makePdf(String name, String password) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (String word : WORDS) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.newLineAtOffset(72, 700);
                    content.showText(word + " page");
                    content.endText();
                }
            }
            // The owner password is fixed as "owner", and the given password becomes the one
            // needed to open the file.
            if (password != null) {
                document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            document.save(dir.resolve(name).toFile());
        }
        return dir.resolve(name);
    }

    /** The page words that the HTML holds, in the order it holds them. */
    static List<String> words(Path html) throws IOException {
        String text = Files.readString(html);
        // Drops words the HTML lacks and sorts the rest by where each first appears. For example,
        // text holding "Charlie page" before "Alpha page" gives [Alpha, Charlie].
        return WORDS.stream().filter(text::contains).sorted(Comparator.comparingInt(text::indexOf)).toList();
    }

    static int pageBlocks(Path html) throws IOException {
        // With limit -1 a marker at the very end still splits off a piece, so n markers give n + 1
        // pieces and text with no marker gives 0.
        return Files.readString(html).split("<div class=\"page\">", -1).length - 1;
    }

    static void assertRaises(int code, String name, Executable call) {
        // Any exception type passes, but the message must match exactly, for example "ErrorCode:4
        // NO_LICENSE exceptions was thrown".
        Exception raised = assertThrows(Exception.class, call);
        assertEquals("ErrorCode:" + code + " " + name + " exceptions was thrown", raised.getMessage());
    }

    @Test
    void initializeRefusesEveryKey() {
        assertRaises(4, "NO_LICENSE", () -> PDF2HTML.initialize("any key"));
    }

    @Test
    void unInitializeReleasesOpenDocuments() throws Exception, IOException {
        PDF2HTML.Document document = new PDF2HTML.Document(pdf.toString());
        // After unInitialize the still-open document answers with code 4006, the same as a closed
        // one.
        PDF2HTML.unInitialize();
        assertRaises(4006, "PDL_OBJECT_NOT_FOUND", document::getPagesNum);
    }

    @Test
    void convertWritesEveryPageInTheChosenFormatting() throws Exception, IOException {
        Path regular = dir.resolve("regular.html");
        Path gallery = dir.resolve("gallery.html");
        // The plain file takes null passwords. REGULAR output is expected to hold no page blocks,
        // while GALLERY holds one per page, so 3 here.
        PDF2HTML.convert(pdf.toString(), regular.toString(), PDF2HTML.Formattings.REGULAR, null, null);
        PDF2HTML.convert(locked.toString(), gallery.toString(), PDF2HTML.Formattings.GALLERY, "secret", "");
        assertEquals(WORDS, words(regular));
        assertEquals(0, pageBlocks(regular));
        assertEquals(WORDS, words(gallery));
        assertEquals(3, pageBlocks(gallery));
    }

    @Test
    void convertWritesNextToTheFile() throws Exception, IOException {
        // The dots in the folder name and the file name check that only the file's last extension
        // is replaced, and that a file with no extension just gets ".html".
        Path folder = Files.createDirectories(dir.resolve("reports.2024"));
        PDF2HTML.convert(Files.copy(pdf, folder.resolve("summary.v1.pdf")).toString());
        PDF2HTML.convert(Files.copy(pdf, folder.resolve("summary")).toString());
        assertEquals(WORDS, words(folder.resolve("summary.v1.html")));
        assertEquals(WORDS, words(folder.resolve("summary.html")));
    }

    @Test
    void documentCountsItsPages() throws Exception, IOException {
        assertEquals(3, new PDF2HTML.Document(pdf.toString()).getPagesNum());
        assertEquals(3, new PDF2HTML.Document(locked.toString(), "secret", null).getPagesNum());
    }

    @Test
    void documentConvertsTheSelectedPagesInPageOrder() throws Exception, IOException {
        PDF2HTML.Document document = new PDF2HTML.Document(pdf.toString());
        Path result = dir.resolve("selected.html");
        // Pages are selected as 3 then 1, yet Alpha is expected before Charlie, so output follows
        // page order rather than selection order.
        document.selectPage(3);
        document.selectPage(1);
        document.convert(result.toString());
        assertEquals(List.of("Alpha", "Charlie"), words(result));
        // Both selectPage calls reached the output, so selections add up; clearing here keeps
        // pages 1 and 3 out of the range test.
        document.removeSelection();
        document.selectPageRange(2, 3);
        document.convert(result.toString(), PDF2HTML.Formattings.GALLERY, null);
        assertEquals(List.of("Bravo", "Charlie"), words(result));
        assertEquals(2, pageBlocks(result));
        document.removeSelection();
        // With no selection left, every page is converted again into the same file, overwriting
        // it.
        document.convert(result.toString());
        assertEquals(WORDS, words(result));
    }

    @Test
    void closedDocumentCannotBeUsed() throws Exception, IOException {
        PDF2HTML.Document document = new PDF2HTML.Document(pdf.toString());
        document.close();
        assertRaises(4006, "PDL_OBJECT_NOT_FOUND", document::getPagesNum);
    }

    @Test
    void openingFailuresRaiseTheirCodes() throws IOException {
        String missing = dir.resolve("missing.pdf").toString();
        String text = Files.writeString(dir.resolve("notes.txt"), "not a PDF").toString();
        // Each way of opening fails with its own code: a null path, a missing file, a non-PDF
        // file, and a locked file without its password.
        assertRaises(2, "WRONG_PARAM", () -> new PDF2HTML.Document(null));
        assertRaises(4037, "PDL_FILE_OPEN", () -> new PDF2HTML.Document(missing));
        assertRaises(5, "UNRECOGNIZED_FILE_TYPE", () -> new PDF2HTML.Document(text));
        assertRaises(4026, "PDL_PDF_WRONG_PASSWORD", () -> new PDF2HTML.Document(locked.toString()));
        assertRaises(4026, "PDL_PDF_WRONG_PASSWORD", () -> PDF2HTML.convert(locked.toString(),
                dir.resolve("wrong.html").toString(), PDF2HTML.Formattings.REGULAR, "wrong", null));
    }

    @Test
    void pagesOutsideTheDocumentAreOutOfRange() throws Exception, IOException {
        PDF2HTML.Document document = new PDF2HTML.Document(pdf.toString());
        // Pages count from 1, so 0 and 4 fall outside a three-page file, and a range whose start
        // is after its end fails too.
        assertRaises(4004, "PDL_OUT_OF_RANGE", () -> document.selectPage(0));
        assertRaises(4004, "PDL_OUT_OF_RANGE", () -> document.selectPage(4));
        assertRaises(4004, "PDL_OUT_OF_RANGE", () -> document.selectPageRange(3, 2));
    }

    @Test
    void resultThatCannotBeCreatedRaisesFileCreate() {
        // The folders above the result do not exist, and the conversion is expected to fail with
        // 3022 rather than create them.
        String result = dir.resolve("no/such/folder/out.html").toString();
        assertRaises(3022, "PCV_FILE_CREATE", () -> PDF2HTML.convert(pdf.toString(), result,
                PDF2HTML.Formattings.REGULAR, null, null));
    }
}
