package app.imaging;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * Binarizer that compares every 8x8 block of pixels with the average black point of the
 * surrounding 5x5 blocks. Images too small for that are handled by the superclass.
 */
public final class BlockBinarizer extends GlobalHistogramBinarizer {

    // This class uses 5x5 blocks to compute local luminance, where each block is 8x8 pixels.
    // So this is the smallest dimension in each axis we can accept.
    private static final int MINIMUM_DIMENSION = 40;

    public BitMatrix cachedMatrix;

    public BlockBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public com.google.zxing.Binarizer createBinarizer(LuminanceSource source) {
        return new BlockBinarizer(source);
    }

    public static void thresholdBlocks(byte[] luminances,
                                       int subWidth,
                                       int subHeight,
                                       int width,
                                       int height,
                                       int[][] blackPoints,
                                       BitMatrix matrix) {
        int maxYOffset = height - 8;
        int maxXOffset = width - 8;
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << 3;
            if (yoffset > maxYOffset) {
                yoffset = maxYOffset;
            }
            int top = clampBlockIndex(y, subHeight - 3);
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << 3;
                if (xoffset > maxXOffset) {
                    xoffset = maxXOffset;
                }
                int left = clampBlockIndex(x, subWidth - 3);
                int sum = 0;
                for (int z = -2; z <= 2; z++) {
                    int[] blackRow = blackPoints[top + z];
                    sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
                }
                int average = sum / 25;
                fillBlackPixels(luminances, xoffset, yoffset, average, width, matrix);
            }
        }
    }

    // Calculates the black matrix on the first request and caches it for later ones.
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (cachedMatrix != null) {
            return cachedMatrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
            byte[] luminances = source.getMatrix();
            int subWidth = width >> 3;
            if ((width & 7) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 7) != 0) {
                subHeight++;
            }
            int[][] blackPoints = calculateBlackPoints(luminances, subWidth, subHeight, width, height);
            BitMatrix newMatrix = new BitMatrix(width, height);
            thresholdBlocks(luminances, subWidth, subHeight, width, height, blackPoints, newMatrix);
            cachedMatrix = newMatrix;
        } else {
            // If the image is too small, fall back to the superclass.
            cachedMatrix = super.getBlackMatrix();
        }
        return cachedMatrix;
    }

    public static int[][] calculateBlackPoints(byte[] luminances,
                                               int subWidth,
                                               int subHeight,
                                               int width,
                                               int height) {
        int maxYOffset = height - 8;
        int maxXOffset = width - 8;
        int[][] blackPoints = new int[subHeight][subWidth];
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << 3;
            if (yoffset > maxYOffset) {
                yoffset = maxYOffset;
            }
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << 3;
                if (xoffset > maxXOffset) {
                    xoffset = maxXOffset;
                }
                int sum = 0;
                int min = 255;
                int max = 0;
                for (int yy = 0, offset = yoffset * width + xoffset; yy < 8; yy++, offset += width) {
                    for (int xx = 0; xx < 8; xx++) {
                        int pixel = luminances[offset + xx] & 0xFF;
                        sum += pixel;
                        // still looking for good contrast
                        if (pixel < min) {
                            min = pixel;
                        }
                        if (pixel > max) {
                            max = pixel;
                        }
                    }
                    // short-circuit min/max tests once dynamic range is met
                    if (max - min > 24) {
                        // finish the rest of the rows quickly
                        for (yy++, offset += width; yy < 8; yy++, offset += width) {
                            for (int xx = 0; xx < 8; xx++) {
                                sum += luminances[offset + xx] & 0xFF;
                            }
                        }
                    }
                }
                // The default estimate is the average of the values in the block.
                int average = sum >> 6;
                if (max - min <= 24) {
                    // Low variation within the block: treat it as background and use half the min
                    // for the block instead of the average.
                    average = min / 2;
                    if (y > 0 && x > 0) {
                        // Blocks with neighbors compare their min against the weighted average of the
                        // previously calculated neighboring black points.
                        int averageNeighborBlackPoint =
                                (blackPoints[y - 1][x] + (2 * blackPoints[y][x - 1]) + blackPoints[y - 1][x - 1]) / 4;
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                blackPoints[y][x] = average;
            }
        }
        return blackPoints;
    }

    public static int clampBlockIndex(int index, int limit) {
        if (index < 2) {
            index = 2;
        } else {
            index = Math.min(index, limit);
        }
        return index;
    }

    public static void fillBlackPixels(byte[] luminances,
                                       int xoffset,
                                       int yoffset,
                                       int threshold,
                                       int stride,
                                       BitMatrix matrix) {
        for (int y = 0, offset = yoffset * stride + xoffset; y < 8; y++, offset += stride) {
            for (int x = 0; x < 8; x++) {
                // Comparison needs to be <= so that black == 0 pixels are black even if the threshold is 0.
                if ((luminances[offset + x] & 0xFF) <= threshold) {
                    matrix.set(xoffset + x, yoffset + y);
                }
            }
        }
    }
}
