// Stand-in for the native engine (PDF2HTML.Java), which is the maker's and can't be had here.
// It implements the natives that com.calvevel.pcs.PDF2HTML declares and hands the PDF work to
// poppler's C++ library: the text of each page becomes HTML. Errors are raised through the
// private PDF2HTML.checkErrorCode, so callers get com.calvevel.pcs.Exception. The licence check
// stays in force: initialize refuses every key.
#include "com_calvevel_pcs_PDF2HTML.h"
#include "com_calvevel_pcs_PDF2HTML_Document.h"

#include <poppler-document.h>
#include <poppler-page.h>

#include <fstream>
#include <map>
#include <memory>
#include <mutex>
#include <set>
#include <string>

namespace {

// Numbers of com.calvevel.pcs.Exception.ErrorCode
enum : int {
    WRONG_PARAM = 2, NO_LICENSE = 4, UNRECOGNIZED_FILE_TYPE = 5, PCV_FILE_CREATE = 3022,
    PDL_OUT_OF_RANGE = 4004, PDL_OBJECT_NOT_FOUND = 4006, PDL_PDF_WRONG_PASSWORD = 4026,
    PDL_FILE_OPEN = 4037
};
// PDF2HTML.Formattings.GALLERY; anything else is written as REGULAR
const jbyte GALLERY = 2;

struct OpenDocument {
    std::unique_ptr<poppler::document> pdf;
    std::set<int> selection; // page numbers from 1, in page order
};

std::mutex lock;
std::map<jint, OpenDocument> documents;
jint lastHandle = 0;

// Raises the PCS exception of a non-zero code through PDF2HTML.checkErrorCode.
void raise(JNIEnv *env, int code) {
    jclass pdf2html = env->FindClass("com/calvevel/pcs/PDF2HTML");
    if (pdf2html == nullptr) return;
    jmethodID check = env->GetStaticMethodID(pdf2html, "checkErrorCode", "(I)V");
    if (check != nullptr) env->CallStaticVoidMethod(pdf2html, check, code);
}

// Copies a Java string into out; a null one gives false.
bool copy(JNIEnv *env, jstring from, std::string &out) {
    if (from == nullptr) return false;
    const char *chars = env->GetStringUTFChars(from, nullptr);
    out = chars;
    env->ReleaseStringUTFChars(from, chars);
    return true;
}

// Opens path, with password when it isn't null, into pdf; returns 0 or an error code.
int load(JNIEnv *env, jstring path, jstring password, std::unique_ptr<poppler::document> &pdf) {
    std::string file, secret;
    if (!copy(env, path, file)) return WRONG_PARAM;
    copy(env, password, secret);
    if (!std::ifstream(file)) return PDL_FILE_OPEN;
    pdf.reset(poppler::document::load_from_file(file, secret, secret));
    if (!pdf) return UNRECOGNIZED_FILE_TYPE;
    // A locked document must not be asked for its pages.
    return pdf->is_locked() ? PDL_PDF_WRONG_PASSWORD : 0;
}

std::set<int> everyPage(const poppler::document &pdf) {
    std::set<int> pages;
    for (int number = 1; number <= pdf.pages(); number++) pages.insert(number);
    return pages;
}

// The text of one page as HTML: escaped, its lines broken with <br>.
std::string html(const poppler::page *page) {
    std::string out;
    if (page == nullptr) return out;
    for (char c : page->text().to_utf8()) {
        switch (c) {
            case '&': out += "&amp;"; break;
            case '<': out += "&lt;"; break;
            case '>': out += "&gt;"; break;
            case '"': out += "&quot;"; break;
            case '\n': out += "<br>\n"; break;
            case '\r': case '\f': break;
            default: out += c;
        }
    }
    return out;
}

// Writes the pages (numbers from 1) of pdf to result as UTF-8 HTML; returns 0 or an error code.
int write(JNIEnv *env, const poppler::document &pdf, const std::set<int> &pages, jstring result,
          jbyte formatting) {
    std::string file;
    if (!copy(env, result, file)) return WRONG_PARAM;
    std::ofstream out(file, std::ios::binary);
    if (!out) return PCV_FILE_CREATE;
    out << "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"></head>\n<body>\n";
    for (int number : pages) {
        std::unique_ptr<poppler::page> page(pdf.create_page(number - 1));
        if (formatting == GALLERY) out << "<div class=\"page\">\n<h2>Page " << number << "</h2>\n";
        out << "<p>" << html(page.get()) << "</p>\n";
        if (formatting == GALLERY) out << "</div>\n";
    }
    out << "</body>\n</html>\n";
    return 0;
}

jint handleOf(JNIEnv *env, jobject document) {
    return env->GetIntField(document, env->GetFieldID(env->GetObjectClass(document), "PCSDocID", "I"));
}

// Runs work on the open document of a PDF2HTML.Document under the lock; raises its error code.
template <typename Work> void withDocument(JNIEnv *env, jobject document, Work work) {
    int code;
    {
        std::lock_guard<std::mutex> guard(lock);
        auto found = documents.find(handleOf(env, document));
        code = found == documents.end() ? PDL_OBJECT_NOT_FOUND : work(found->second);
    }
    if (code != 0) raise(env, code);
}

// Adds the pages first to last to the selection; returns 0 or an error code.
int select(OpenDocument &document, int first, int last) {
    if (first < 1 || first > last || last > document.pdf->pages()) return PDL_OUT_OF_RANGE;
    for (int number = first; number <= last; number++) document.selection.insert(number);
    return 0;
}

} // namespace

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_initialize(JNIEnv *env, jclass, jstring) {
    raise(env, NO_LICENSE);
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_unInitialize(JNIEnv *, jclass) {
    std::lock_guard<std::mutex> guard(lock);
    documents.clear();
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_convert(JNIEnv *env, jclass, jstring source,
        jstring result, jbyte formatting, jstring password, jstring) {
    std::unique_ptr<poppler::document> pdf;
    int code = load(env, source, password, pdf);
    if (code == 0) code = write(env, *pdf, everyPage(*pdf), result, formatting);
    if (code != 0) raise(env, code);
}

JNIEXPORT jint JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_open(JNIEnv *env, jobject,
        jstring path, jstring password, jstring) {
    OpenDocument document;
    int code = load(env, path, password, document.pdf);
    if (code != 0) {
        raise(env, code);
        return 0;
    }
    std::lock_guard<std::mutex> guard(lock);
    documents[++lastHandle] = std::move(document);
    return lastHandle;
}

JNIEXPORT jint JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_getPagesNum(JNIEnv *env,
        jobject self) {
    jint pages = 0;
    withDocument(env, self, [&](OpenDocument &document) {
        pages = document.pdf->pages();
        return 0;
    });
    return pages;
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_selectPage(JNIEnv *env,
        jobject self, jint pageNumber) {
    withDocument(env, self, [&](OpenDocument &document) {
        return select(document, pageNumber, pageNumber);
    });
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_selectPageRange(JNIEnv *env,
        jobject self, jint firstPage, jint lastPage) {
    withDocument(env, self, [&](OpenDocument &document) {
        return select(document, firstPage, lastPage);
    });
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_removeSelection(JNIEnv *env,
        jobject self) {
    withDocument(env, self, [](OpenDocument &document) {
        document.selection.clear();
        return 0;
    });
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_convert(JNIEnv *env,
        jobject self, jstring result, jbyte formatting, jstring) {
    withDocument(env, self, [&](OpenDocument &document) {
        const std::set<int> &pages =
            document.selection.empty() ? everyPage(*document.pdf) : document.selection;
        return write(env, *document.pdf, pages, result, formatting);
    });
}

JNIEXPORT void JNICALL Java_com_calvevel_pcs_PDF2HTML_00024Document_close(JNIEnv *env,
        jobject self) {
    jint handle = handleOf(env, self);
    withDocument(env, self, [&](OpenDocument &) {
        documents.erase(handle);
        return 0;
    });
}
