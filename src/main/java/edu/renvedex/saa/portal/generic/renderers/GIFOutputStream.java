package edu.renvedex.saa.portal.generic.renderers;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF through the JDK's image writer, which reduces the colours to a
 * palette of at most 256 itself. Returns 0 when written, 1 when no GIF could be written.
 */
public class GIFOutputStream {

  public static int writeGIF(OutputStream out, Image image) {
    return write(out, toBufferedImage(image));
  }

  /**
   * Keeps only the top colorBits bits of each red, green and blue value before writing, so fewer
   * colours reach the palette.
   */
  public static int writeGIF(OutputStream out, Image image, int colorBits) {
    // Channel values are read through getRGB, so any source image type works.
    BufferedImage img = toBufferedImage(image);
    BufferedImage reduced = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
    // Meaningful for colorBits 1 to 8. For 5: 0xff << 3 = 0x7f8, masked to 0xf8, keeping 32 levels
    // per channel; 8 keeps every bit.
    int channelMask = (0xff << (8 - colorBits)) & 0xff;
    // The same mask for red, green and blue; the alpha bits are cleared, and the target is
    // TYPE_INT_RGB anyway.
    int mask = (channelMask << 16) | (channelMask << 8) | channelMask;
    for (int y = 0; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        reduced.setRGB(x, y, img.getRGB(x, y) & mask);
      }
    }
    return write(out, reduced);
  }

  private static int write(OutputStream out, BufferedImage img) {
    try {
      // ImageIO.write returns false when no GIF writer is found; that case and an IOException both
      // give 1.
      return ImageIO.write(img, "gif", out) ? 0 : 1;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return 1;
    }
  }

  private static BufferedImage toBufferedImage(Image image) {
    if (image instanceof BufferedImage) {
      return (BufferedImage) image;
    }
    // getWidth(null) and getHeight(null) give -1 while an image is still loading, which this
    // constructor refuses.
    BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return img;
  }
}
