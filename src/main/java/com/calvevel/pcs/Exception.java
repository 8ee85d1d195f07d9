package com.calvevel.pcs;

import java.util.Arrays;

/**
 * Extends Throwable directly rather than RuntimeException, so it is a checked exception that
 * callers must catch or declare. Inside com.calvevel.pcs the bare name Exception refers to
 * this class, not to java.lang.Exception.
 */
public class Exception extends Throwable {
    /**
     * Package-private, so only classes in com.calvevel.pcs can raise it. The message embeds
     * the number and the matching constant name; for example, code 2 gives "ErrorCode:2
     * WRONG_PARAM exceptions was thrown".
     */
    Exception(int errorCode) {
        // No field keeps the code, so a caller can only recover it by parsing getMessage().
        super("ErrorCode:" + errorCode +" "+ErrorCode.getErrorString(errorCode) +
                " exceptions was thrown");
    }

    /**
     * Codes are grouped by thousands: 0 to 9 are general, 1001 onward are CEL, 2001 onward LML,
     * 3001 onward PCV, 4001 onward PDL, and 5001 is the catch-all. Each number must belong to
     * exactly one constant, because lookup by number returns the first declared match.
     */
    enum ErrorCode {
        /**
         * checkErrorCode treats zero as success and never builds an exception for it.
         */
        SUCCESS                         (0),
        UNKNOWN                         (1),      ///< Unknown error.

        WRONG_PARAM                     (2),      ///< Something gone wrong with external parameters. For example, PC2E API receives a NULL parameter, or a pointer to a parameter that is already released, or the parameter is wrong in some other manner.
        WRONG_FORMAT                    (3),      ///< Format of input data or configuration file is wrong.
        NO_LICENSE                      (4),      ///< Bad license data to initialize PC2E library.
        UNRECOGNIZED_FILE_TYPE          (5),      ///< Unrecognized file type / format.
        ITEM_NOT_FOUND                  (6),      ///< Item (object, objects, UI component, etc.) not found.
        NOT_INITIALIZED                 (7),      ///< The component wasn't properly initialized.
        INCONSISTENCY                   (8),      ///< Something especially wrong and unexpected.
        BUSY                            (9),      ///< A component or an object is busy.

        /**
         * CEL reuses several general meanings under its own numbers. Lookups compare numbers only,
         * so these must not collide with 2, 3 and so on.
         */
        CEL_WRONG_PARAM                 (1001),   ///< Something wrong with the parameters.
        CEL_SYSTEM                      (1002),   ///< Error caused by an exception of file or network system.
        CEL_NOT_ENOUGH_RESOURCES        (1003),   ///< There is no enough resource (number of items, size of data buffer, threads count, etc.), necessary for an operation.
        CEL_FILE_SYSTEM                 (1004),   ///< Error caused by exception of file system.
        CEL_NOT_ENOUGH_MEMORY           (1005),   ///< There is no enough memory for an operation.
        CEL_WRONG_FORMAT                (1006),   ///< Format of input data is wrong.
        CEL_ITEM_NOT_FOUND              (1007),   ///< Item (file, path etc.) not found.
        CEL_ITEM_ALREADY_EXISTS         (1008),   ///< Item (file, path etc.) already exists.
        CEL_EXTERNAL_RESOURCE_NOT_FOUND (1009),   ///< A required external resource (Web pages, Web servers, FTP servers etc.) not found.
        CEL_INCONSISTENCY               (1010),   ///< Something wrong and unexpected.
        CEL_UNKNOWN                     (1011),   ///< Unknown exception caught.
        CEL_NOT_INITIALIZED             (1012),   ///< Module or object not initialized.
        CEL_OPERATION_NOT_AVAILABLE     (1013),   ///< The requested operation is not available.
        CEL_ABORTED                     (1014),   ///< Some operation or service was aborted.
        CEL_JAVA_SCRIPT_ENGINE_FAILURE  (1015),   ///< Something wrong with the JavaScript engine.

        LML_WRONG_PARAM                 (2001),   ///< Something wrong with the parameters.
        LML_WRONG_FORMAT                (2002),   ///< Wrong format of input data.
        LML_ITEM_NOT_FOUND              (2003),   ///< Item not found.
        LML_INCONSISTENCY               (2004),   ///< Something wrong and unexpected.
        LML_UNKNOWN                     (2005),   ///< Unknown exception caught.
        LML_OPERATION_NOT_AVAILABLE     (2006),   ///< The requested operation is not available.
        LML_INVALID_PIN                 (2007),   ///< The presented PIN is not valid.
        LML_MISSING_UPGRADE_PIN_BRO     (2008),   ///< The upgrade PIN for library often used is missing or erroneous.
        LML_CLOCK_TAMPERING             (2009),   ///< Detected clock manipulation.
        LML_DATA_TAMPERING              (2010),   ///< Detected license key data manipulation.
        LML_BAD_LICENSE                 (2011),   ///< Found some error in license data, or the license specifies some conditions that break the usage of the library (e.g. it expired).

        PCV_UNKNOWN                     (3001),   ///< Unknown error.
        PCV_NOT_IMPLEMENTED             (3002),   ///< Not implemented yet.
        PCV_NOT_ENOUGH_MEMORY           (3003),   ///< There is not enough memory for performing an operation.
        PCV_OUT_OF_RANGE                (3004),   ///< Some data is out of allowed range.
        PCV_INCONSISTENCY               (3005),   ///< Something wrong or unexpected took place.
        PCV_ITEM_NOT_FOUND              (3006),   ///< An expected piece of data was not found.
        PCV_WRONG_PARAM                 (3007),   ///< Something wrong with the external parameters.
        PCV_OPERATION_NOT_AVAILABLE     (3008),   ///< The requested operation is not available.
        PCV_NOT_INITIALIZED             (3009),   ///< The module or the object used was not initialized properly.
        PCV_NOT_ENOUGH_RESOURCES        (3010),   ///< There is not enough resources for an operation.
        PCV_WRONG_FORMAT                (3011),   ///< Format of input data is wrong.
        PCV_EXTERNAL_RESOURCE_NOT_FOUND (3012),   ///< A required external resource (Web pages, Web servers, FTP servers etc.) not found.
        PCV_ABORTED                     (3013),   ///< Some operation was aborted.
        PCV_TEIGHA_ENGINE_FAILURE       (3014),   ///< A failure in Open Design Alliance (ODA substituting AutoCAD) engine occurred.
        PCV_OUT_DOC_CANNOT_FIT_DATA     (3015),   ///< Output document cannot contain all the converted data because of limitations of the format.
        PCV_NOTHING_TO_CONVERT          (3016),   ///< There is no any data to convert.
        PCV_FEATURE_NOT_AVAILABLE       (3017),   ///< Used feature or function is not available (not compatible with current PCS version).
        PCV_ML_CANNOT_TRAIN             (3018),   ///< Zero positive entries (pages) to train.
        PCV_ML_UNCERTAIN_MATCH          (3019),   ///< Determined similarity level is low.
        PCV_PDF_STRUCTURE               (3020),   ///< Structural problems such as the xref table is wrong and re-parsing of the file is needed.
        PCV_PDF_SYNTAX                  (3021),   ///< PDF syntax violation such as a name object that does not start from forward slash (/).
        PCV_FILE_CREATE                 (3022),   ///< Cannot create a file / directory requested.
        PCV_FILE_OPEN                   (3023),   ///< Cannot open a file / directory requested.
        PCV_FILE_SAVE                   (3024),   ///< Cannot save a file / directory requested.
        PCV_FILE_IO                     (3025),   ///< General I/O error.
        PCV_OCR_ENGINE_FAILURE          (3026),   ///< Internal OCR engine failure.
        PCV_OCR_LICENSE                 (3027),   ///< Cannot use the OCR engine due to some license restrictions.
        PCV_OCR_ENGINE_LOAD             (3028),   ///< Cannot initialize OCR engine.
        PCV_OCR_ENGINE_MODULES          (3029),   ///< Cannot load an OCR module.
        PCV_OCR_IMAGE_LOAD              (3030),   ///< Unsupported or incompatible image format.
        PCV_OCR_IMAGE_PRE_PROCESSING    (3031),   ///< Cannot prepare image(s) for processing.
        PCV_OCR_LANGUAGE_SUPPORT        (3032),   ///< Cannot initialize language pack.
        PCV_OCR_PAGE_RECOGNITION        (3033),   ///< Cannot perform recognition of a text page.
        PCV_OCR_PAGE_SYNTHESIS          (3034),   ///< Cannot perform synthesis of a recognized text page.
        PCV_MS_OFFICE_NOT_FOUND         (3035),   ///< Microsoft Office is required, but it is not found in system.
        PCV_MS_OFFICE_NOT_SUPPORTED_VERSION     (3036),   ///< Microsoft Office is installed, but version is not supported.
        PCV_JAVA_SCRIPT_ENGINE_FAILURE  (3037),   ///< Something wrong with the JavaScript engine.
        PCV_CANNOT_MAP_CHARACTER        (3038),   ///< Cannot map source character to target code page corresponding to the target document font.
        PCV_OBSOLETE_FEATURE            (3039),   ///< Obsolete or not actual feature or API is used.

        PDL_UNKNOWN                     (4001),   ///< Unknown error.
        PDL_NOT_IMPLEMENTED             (4002),   ///< Not implemented yet.
        PDL_NOT_ENOUGH_MEMORY           (4003),   ///< There is not enough memory for performing an operation.
        PDL_OUT_OF_RANGE                (4004),   ///< Some data is out of allowed range.
        PDL_INCONSISTENCY               (4005),   ///< Something wrong or unexpected took place.
        PDL_OBJECT_NOT_FOUND            (4006),   ///< An object with specified handle not found in internal object cache.
        PDL_OBJECT_ALREADY_EXISTS       (4007),   ///< An object with specified handle already exists in internal object cache.
        PDL_WRONG_PARAM                 (4008),   ///< Something wrong with the external parameters.
        PDL_SMALL_BUFFER                (4009),   ///< Size of allocated buffer is not enough to perform an operation.
        PDL_OBJ_NOT_SUPPORTED_OPERATION (4010),   ///< Operation is not supported by the object being used.
        PDL_CANNOT_MAP_CHARACTER        (4011),   ///< Cannot map source character to target code page corresponding to the target document font.
        PDL_NOT_INITIALIZED             (4012),   ///< The module or the object used was not initialized properly.
        PDL_NOT_ENOUGH_RESOURCES        (4013),   ///< There is not enough resources (number of items, size of data buffer etc.) for an operation.
        PDL_OBJECT_BUSY                 (4014),   ///< Object in internal object cache is busy and cannot be freed.
        PDL_WRONG_FORMAT                (4015),   ///< Format of input data is wrong.
        PDL_MISSING_RESOURCE            (4016),   ///< A required resource (Web pages, files, URLs etc.) is missing or cannot be loaded.
        PDL_RESOURCE_DAMAGED            (4017),   ///< A required resource (Web pages, files, URLs etc.) is corrupted or has incorrect format.
        PDL_PDF_STRUCTURE               (4018),   ///< Structural problems such as the xref table is wrong and re-parsing of the file is needed.
        PDL_PDF_SYNTAX                  (4019),   ///< PDF syntax violation such as a name object that does not start from forward slash (/).
        PDL_PDF_OBJECT_DAMAGED          (4020),   ///< PDF object is damaged or cannot be loaded.
        PDL_PDF_RESOURCE_DAMAGED        (4021),   ///< PDF render resource is damaged or cannot be loaded.
        PDL_PDF_STREAM_CORRUPTED        (4022),   ///< Corrupted or not properly encoded stream is the reason of an error.
        PDL_PDF_UNSUPPORTED_FEATURE     (4023),   ///< Unsupported PDF feature.
        PDL_PDF_CRT_TABLE_FULL          (4024),   ///< Internal xref table is full and requires reallocation.
        PDL_PDF_INCOMPATIBLE_VERSION    (4025),   ///< The version of PCS PDL component is not compatible with the library version.
        PDL_PDF_WRONG_PASSWORD          (4026),   ///< Wrong user or owner password for the PDF document.
        PDL_PDF_NO_SEC_HANDLER          (4027),   ///< PDF security handler is missing.
        PDL_PDF_INCOMPATIBLE_SEC_HANDLER(4028),   ///< Incompatible security filter is specified.
        PDL_PS_STRUCTURE                (4029),   ///< Structural problems such as a corrupted file.
        PDL_PS_SYNTAX                   (4030),   ///< PS syntax violation.
        PDL_PS_STACK_UNDERFLOW          (4031),   ///< Stack underflow is the reason of an error.
        PDL_PS_STACK_OVERFLOW           (4032),   ///< Stack overflow is the reason of an error.
        PDL_PS_TYPE_CHECK               (4033),   ///< Type checking error occurred.
        PDL_PS_RANGE_CHECK              (4034),   ///< Range checking error occurred.
        PDL_PS_UNDEFINED_RESULT         (4035),   ///< Result is undefined.
        PDL_IMG_UNRECOGNIZED_FORMAT     (4036),   ///< Image format is unrecognized or not supported.
        PDL_FILE_OPEN                   (4037),   ///< File to be read cannot be opened.
        PDL_FILE_SAVE                   (4038),   ///< Specified data cannot be saved in the file.
        PDL_FILE_CREATE                 (4039),   ///< File cannot be created.
        PDL_FILE_IO                     (4040),   ///< Operation with a file failed likely because of corrupted data or a bug in the system.
        PDL_FILE_READ_ONLY              (4041),   ///< Some file operation failed likely because it is not supported by device access mode (e.g. a write operation was specified for the read-only device).
        PDL_FILE_NOT_OPEN               (4042),   ///< Operation cannot be performed with a closed file.
        PDL_MM_GENERAL_FAILURE          (4043),   ///< General failure related to microMarks elements.
        PDL_MM_INCONSISTENCY            (4044),   ///< Inconsistency in microMark elements is detected.
        PDL_FORM_NO_DATA                (4045),   ///< Cannot get data of PDF form fields.

        /**
         * Sits alone in the 5001 block, so it cannot overlap any component range above.
         */
        UNMAPPED                        (5001);                ///< Exception unmapped into PCS error code.

        /**
         * The numeric code matched by getErrorString. Declaration order and ordinal() play no part
         * in the match.
         */
        int errorCode;

        /**
         * Each number is fixed by its declaration, so reordering constants changes nothing.
         * Changing a number changes which code maps to that name.
         */
        ErrorCode(int erCode) {
            errorCode = erCode;
        }
        /**
         * Scans every constant on each call. Optional's toString is trimmed to the bare name, so
         * "Optional[BUSY]" becomes "BUSY". An unknown number yields "Optional.empty", which
         * matches neither pattern and passes through unchanged.
         */
        public  static String getErrorString(int erCode) {
            return Arrays.stream(ErrorCode.values())
                .filter(el -> el.errorCode == erCode).findFirst()
                    .toString().replace("Optional[", "").replace("]", "");
        }
    };
}
