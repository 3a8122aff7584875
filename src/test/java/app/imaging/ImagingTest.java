/*
 * Checks the imaging helpers with ZXing. BlockBinarizer must decode a low-contrast QR code and
 * give the same matrix as GlobalHistogramBinarizer on a small image. CharsetDetector.guessEncoding
 * must name the charset the text was encoded in, or follow a charset hint.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class ImagingTest {

    /**
     * Turns a bit matrix into ARGB pixels, with set bits dark, so the tests get a luminance
     * source.
     */
    private static LuminanceSource draw(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // grey on light grey, so only a local threshold finds the modules
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF404040 : 0xFFC0C0C0;
            }
        }
        return new RGBLuminanceSource(width, height, pixels);
    }

    @Test
    public void qrCodeDecodesThroughBlockBinarizer() throws Exception {
        // Encodes the text at 200 by 200; decoding through BlockBinarizer must give the exact text
        // back.
        BitMatrix code = new QRCodeWriter().encode("PAN ABCDE1234F", BarcodeFormat.QR_CODE, 200, 200);
        BinaryBitmap bitmap = new BinaryBitmap(new BlockBinarizer(draw(code)));
        assertEquals("PAN ABCDE1234F", new QRCodeReader().decode(bitmap).getText());
    }

    @Test
    public void smallImageTakesSuperclassPath() throws Exception {
        BitMatrix small = new BitMatrix(30, 30);
        // ZXing's setRegion takes left, top, width and height, so set bits fill columns 5 to 14 of
        // rows 5 to 24 in the 30 by 30 matrix.
        small.setRegion(5, 5, 10, 20);
        LuminanceSource source = draw(small);
        // Both binarizers must yield equal black matrices for this small image.
        assertEquals(new GlobalHistogramBinarizer(source).getBlackMatrix(), new BlockBinarizer(source).getBlackMatrix());
    }

    @Test
    public void guessesCharsets() {
        assertEquals(StandardCharsets.UTF_8, guess("caf\u00e9 na\u00efve", StandardCharsets.UTF_8));
        assertEquals(CharsetDetector.SJIS, guess("\u65e5\u672c\u8a9e\u30c6\u30ad\u30b9\u30c8", CharsetDetector.SJIS));
        assertEquals(StandardCharsets.ISO_8859_1, guess("caf\u00e9 cr\u00e8me", StandardCharsets.ISO_8859_1));
        // The leading byte order mark makes the UTF-16BE bytes start with FE FF, and guessEncoding
        // must report them as UTF_16.
        assertEquals(StandardCharsets.UTF_16, guess("\ufeffhello", StandardCharsets.UTF_16BE));
        // The hint wins: the UTF-8 bytes of café must come back as US_ASCII because CHARACTER_SET
        // names it.
        assertEquals(StandardCharsets.US_ASCII, CharsetDetector.guessEncoding("caf\u00e9".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "US-ASCII")));
    }

    private static Charset guess(String text, Charset charset) {
        return CharsetDetector.guessEncoding(text.getBytes(charset), null);
    }
}
