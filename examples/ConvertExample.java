import com.calvevel.pcs.PDF2HTML;

/**
 * Converts a PDF to HTML next to it, then its first page alone with GALLERY formatting.
 * Usage: ConvertExample file.pdf [licenceKey]. With a licence key it initialises the engine first.
 */
public class ConvertExample {
    public static void main(String[] args) throws Throwable {
        String source = args[0];
        if (args.length > 1) {
            PDF2HTML.initialize(args[1]);
        }
        PDF2HTML.convert(source);
        System.out.println("Wrote the HTML of " + source + " next to it, ending in .html");

        PDF2HTML.Document document = new PDF2HTML.Document(source);
        System.out.println("Pages: " + document.getPagesNum());
        String firstPage = source + ".page1.html";
        document.selectPage(1);
        document.convert(firstPage, PDF2HTML.Formattings.GALLERY, null);
        document.close();
        System.out.println("Wrote " + firstPage);
    }
}
