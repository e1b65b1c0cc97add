// Stand-in for the ML Kit / Play services QR code scanner (GmsBarcodeScanning): a Robolectric shadow whose "camera" is an image file, decoded with ZXing.
package stubs

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * Shadow of [GmsBarcodeScanning]: `getClient(...)` returns a scanner whose `startScan()` "looks at"
 * [nextImage]. Use it with `@Config(shadows = [QrScannerStandIn::class])`.
 *
 * - [nextImage] set and it holds a barcode ZXing can read: the task succeeds with a real ML Kit
 *   [Barcode] whose rawValue (and displayValue) is the decoded text; the image is used up.
 * - [nextImage] null, unreadable, or without a barcode: the task fails with an [MlKitException]
 *   (code [MlKitException.CODE_SCANNER_CANCELLED]), as when the user backs out of the scanner.
 *
 * Both tasks are already complete; their listeners run on the main looper (idle it).
 * The state lives in the Robolectric sandbox's copy of this class, so set it from test code.
 */
@Implements(GmsBarcodeScanning::class)
class QrScannerStandIn {
    companion object {
        /** The image the next scan sees; cleared by each scan. */
        @JvmStatic var nextImage: File? = null

        /** How many times startScan() ran (for tests). */
        @JvmStatic var scans: Int = 0

        /** What the last scan did, e.g. "read https://…" or "cancelled: …" (for the driver and tests). */
        @JvmStatic var lastResult: String? = null

        /** Robolectric calls this after each test, so no image or count leaks into the next one. */
        @Resetter @JvmStatic
        fun reset() {
            nextImage = null
            scans = 0
            lastResult = null
        }

        @Implementation @JvmStatic
        fun getClient(context: Context): GmsBarcodeScanner = Scanner(null)

        @Implementation @JvmStatic
        fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = Scanner(options)

        /** Decodes any barcode ZXing knows in [file]; null when there is none. */
        @JvmStatic fun decode(file: File): com.google.zxing.Result? {
            val image = runCatching { ImageIO.read(file) }.getOrNull() ?: return null
            val bitmap = BinaryBitmap(HybridBinarizer(BufferedImageLuminanceSource(image)))
            return runCatching { MultiFormatReader().decode(bitmap) }.getOrNull()
        }
    }

    private class Scanner(val options: GmsBarcodeScannerOptions?) : GmsBarcodeScanner {
        override fun getOptionalFeatures(): Array<Feature> = emptyArray()

        override fun startScan(): Task<Barcode> {
            scans++
            val file = nextImage
            nextImage = null
            if (file == null) return cancelled("no image was set for the scan")
            if (!file.isFile) return cancelled("no such image file: $file")
            val read = decode(file) ?: return cancelled("no barcode found in $file")
            val text = read.text
            lastResult = "read $text"
            return Tasks.forResult(Barcode(Source(text, read.rawBytes, formatOf(read.barcodeFormat))))
        }

        private fun cancelled(why: String): Task<Barcode> {
            lastResult = "cancelled: $why"
            return Tasks.forException(MlKitException("Scan cancelled ($why)", MlKitException.CODE_SCANNER_CANCELLED))
        }
    }

    /** What ML Kit's scanner fills in for a barcode; only the value fields are real here. */
    private class Source(val text: String, val bytes: ByteArray?, val fmt: Int) : BarcodeSource {
        private val isUrl = text.startsWith("http://", true) || text.startsWith("https://", true)
        override fun getFormat() = fmt
        override fun getValueType() = if (isUrl) Barcode.TYPE_URL else Barcode.TYPE_TEXT
        override fun getBoundingBox(): Rect? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = if (isUrl) Barcode.UrlBookmark("", text) else null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue(): String = text
        override fun getRawValue(): String = text
        override fun getRawBytes(): ByteArray? = bytes
        override fun getCornerPoints(): Array<Point>? = null
    }
}

private fun formatOf(f: BarcodeFormat): Int = when (f) {
    BarcodeFormat.QR_CODE -> Barcode.FORMAT_QR_CODE
    BarcodeFormat.AZTEC -> Barcode.FORMAT_AZTEC
    BarcodeFormat.DATA_MATRIX -> Barcode.FORMAT_DATA_MATRIX
    BarcodeFormat.PDF_417 -> Barcode.FORMAT_PDF417
    BarcodeFormat.CODE_128 -> Barcode.FORMAT_CODE_128
    BarcodeFormat.CODE_39 -> Barcode.FORMAT_CODE_39
    BarcodeFormat.CODE_93 -> Barcode.FORMAT_CODE_93
    BarcodeFormat.CODABAR -> Barcode.FORMAT_CODABAR
    BarcodeFormat.EAN_13 -> Barcode.FORMAT_EAN_13
    BarcodeFormat.EAN_8 -> Barcode.FORMAT_EAN_8
    BarcodeFormat.ITF -> Barcode.FORMAT_ITF
    BarcodeFormat.UPC_A -> Barcode.FORMAT_UPC_A
    BarcodeFormat.UPC_E -> Barcode.FORMAT_UPC_E
    else -> Barcode.FORMAT_UNKNOWN
}

/** Writes a QR code PNG of [text] to [file] (e.g. a table's `https://example.com/t/TBL1CODE`); returns [file]. */
fun writeQrPng(text: String, file: File, size: Int = 400): File {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 2))
    file.absoluteFile.parentFile?.mkdirs()
    MatrixToImageWriter.writeToPath(matrix, "PNG", file.toPath())
    return file
}

/** `java -cp … stubs.QrScannerStandInKt TEXT FILE.png` writes a QR image for the driver's `scan` command. */
fun main(args: Array<String>) {
    if (args.size != 2) {
        System.err.println("usage: stubs.QrScannerStandInKt TEXT FILE.png")
        kotlin.system.exitProcess(2)
    }
    System.setProperty("java.awt.headless", "true")
    val file = writeQrPng(args[0], File(args[1]))
    println("wrote $file (reads back as: ${QrScannerStandIn.decode(file)?.text})")
}
