/*
 * Scales one 4:2:0 frame by nearest neighbour and converts its layout in the same pass: luma
 * first, then each chroma pair is read from the source layout and written in the destination
 * layout. Every source read goes through at, so a short buffer cannot throw.
 */
package cn.misatix.imagetotext.module_pic_compress.engine;

/**
 * Nearest-neighbour scaling of one YUV 4:2:0 frame between planar (I420) and semi-planar (NV12)
 * layouts. Bytes that the source buffer lacks read as 0.
 */
public final class YuvScaler {

    private YuvScaler() {
    }

    /**
     * dst must hold dstWidth*dstHeight*3/2 bytes; the source chroma is taken to start right after
     * the padded stride by sliceHeight luma plane.
     */
    public static void scale(byte[] src, int srcWidth, int srcHeight, int stride, int sliceHeight, boolean srcPlanar,
                             byte[] dst, int dstWidth, int dstHeight, boolean dstPlanar) {
        int srcChromaBase = stride * sliceHeight;
        int dstYSize = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            // Integer row mapping, e.g. 720 source rows scaled to 360 gives sy = 2y.
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = x * srcWidth / dstWidth;
                dst[y * dstWidth + x] = at(src, sy * stride + sx);
            }
        }
        int cw = dstWidth / 2;
        int ch = dstHeight / 2;
        // At least 1 so a one-pixel source still maps.
        int srcCw = Math.max(1, srcWidth / 2);
        int srcCh = Math.max(1, srcHeight / 2);
        // Planar U and V rows are half the luma stride, and V follows sliceHeight/2 such rows of
        // U.
        int srcChromaStride = stride / 2;
        int srcVBase = srcChromaBase + srcChromaStride * (sliceHeight / 2);
        for (int y = 0; y < ch; y++) {
            int sy = y * srcCh / ch;
            for (int x = 0; x < cw; x++) {
                int sx = x * srcCw / cw;
                byte u;
                byte v;
                if (srcPlanar) {
                    u = at(src, srcChromaBase + sy * srcChromaStride + sx);
                    v = at(src, srcVBase + sy * srcChromaStride + sx);
                } else {
                    // Semi-planar chroma rows use the full luma stride and hold interleaved U,V
                    // pairs.
                    int p = srcChromaBase + sy * stride + sx * 2;
                    u = at(src, p);
                    v = at(src, p + 1);
                }
                if (dstPlanar) {
                    dst[dstYSize + y * cw + x] = u;
                    dst[dstYSize + cw * ch + y * cw + x] = v;
                } else {
                    int p = dstYSize + y * dstWidth + x * 2;
                    dst[p] = u;
                    dst[p + 1] = v;
                }
            }
        }
    }

    private static byte at(byte[] data, int index) {
        return index >= 0 && index < data.length ? data[index] : 0;
    }
}
