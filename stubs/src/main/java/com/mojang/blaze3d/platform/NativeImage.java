// Plain stand-in for com.mojang.blaze3d.platform.NativeImage (Minecraft).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An RGBA image over a BufferedImage; pixels are read and written as ABGR ints, as Minecraft does. */
public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) { this.image = image; }

    /** read(InputStream): a PNG */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not a readable image");
        int w = read.getWidth(), h = read.getHeight();
        BufferedImage argb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        argb.setRGB(0, 0, w, h, read.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return new NativeImage(argb);
    }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

    public int getPixelRGBA(int x, int y) { return swapRB(image.getRGB(x, y)); }

    public void setPixelRGBA(int x, int y, int abgr) { image.setRGB(x, y, swapRB(abgr)); }

    /** PNG bytes */
    public byte[] asByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Empty here, unlike Minecraft, where close frees the image's native memory.
     */
    @Override
    public void close() {}

    /** ARGB <-> ABGR */
    private static int swapRB(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }
}
