/*
 * Draws text from one image per character, loaded from a folder where each glyph file is named by
 * its character code. Both constructors fill a Hashtable from character code to Image; drawString
 * walks the text according to the horizontal anchor bits, using drawChar and getCharWidth for each
 * advance, with a space measured but never drawn.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
  private final Hashtable glyphs;
  /**
   * -1 means a space advances by the width of the space glyph image; any other value is used
   * directly as the space advance.
   */
  private int spaceWidth = -1;

  public BitmapFont(String path, String customCharset, int spaceWidth) throws IOException {
    this.glyphs = new Hashtable();
    char[] charset = customCharset.toCharArray();

    for(int i = 0; i < charset.length; ++i) {
      char character = charset[i];
      // Text drawn later may only use characters loaded here, since a character with no entry
      // makes the lookup return null.
      this.glyphs.put(new Integer(character), Image.createImage(path + "/" + (int) character + ".png"));
    }

    this.spaceWidth = spaceWidth;
  }

  public BitmapFont(String path) throws IOException {
    this.glyphs = new Hashtable();
    char[] customCharset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+-=,.<>;':\"[]{}/?\\|".toCharArray();

    for(int i = 0; i < customCharset.length; ++i) {
      char character = customCharset[i];
      this.glyphs.put(new Integer(character), Image.createImage(path + "/" + (int) character + ".png"));
    }

    // Space is mapped to 97.png, the file of 'a' under this naming, only so its width can be
    // measured.
    this.glyphs.put(new Integer(' '), Image.createImage(path + "/97.png"));
  }

  private int drawChar(Graphics g, char ch, int targetX, int yPosition, int anchor) {
    if(ch == 32) {
      return this.spaceWidth == -1 ? ((Image) this.glyphs.get(new Integer(ch))).getWidth() : this.spaceWidth;
    } else {
      Image glyph = (Image) this.glyphs.get(new Integer(ch));
      g.drawImage(glyph, targetX, yPosition, anchor);
      return glyph.getWidth();
    }
  }

  /**
   * Returns the pen position after drawing: the right end for LEFT, the left end for RIGHT, the
   * right end of the centred run for HCENTER; null or empty text returns 0, and an anchor without
   * these bits draws nothing and returns targetX.
   */
  public final int drawString(Graphics g, String text, int targetX, int yPosition, int anchor) {
    if(text != null && text.length() != 0) {
      char[] chars = text.toCharArray();
      int i;
      if((anchor & Graphics.LEFT) != 0) {
        for(i = 0; i < chars.length; ++i) {
          targetX += this.drawChar(g, chars[i], targetX, yPosition, anchor);
        }
      } else if((anchor & Graphics.RIGHT) != 0) {
        // Right-anchored text is laid out from the last character backwards, each glyph drawn with
        // its right edge at the pen before the pen moves left.
        for(i = chars.length - 1; i >= 0; --i) {
          targetX -= this.drawChar(g, chars[i], targetX, yPosition, anchor);
        }
      } else if((anchor & Graphics.HCENTER) != 0) {
        i = 0;

        for(int i1 = 0; i1 < chars.length; ++i1) {
          i += this.getCharWidth(chars[i1]);
        }

        // Example: widths 8, 8 and 4 total 20, so a centre of 100 starts the pen at 90 and ends at
        // 110; glyphs are then drawn with anchor 20, TOP|LEFT, dropping the caller's vertical
        // bits.
        targetX -= i / 2;

        for(i = 0; i < chars.length; ++i) {
          targetX += this.drawChar(g, chars[i], targetX, yPosition, 20);
        }
      }

      return targetX;
    } else {
      return 0;
    }
  }

  private int getCharWidth(char ch) {
    return ch == 32 ? (this.spaceWidth == -1 ? ((Image) this.glyphs.get(new Integer(ch))).getWidth() : this.spaceWidth) : ((Image) this.glyphs.get(new Integer(ch))).getWidth();
  }

  public final void setSpaceWidth(int width) {
    this.spaceWidth = width;
  }
}
