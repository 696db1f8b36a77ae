/*
 * Covers the screen with one translucent colour by tiling a single 80 x 180 RGB image; the
 * constructor and setColor build that image and paint stamps it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeOverlay {
    private Image overlayImage;

    public FadeOverlay() {
        // 14400 = 80 * 180, one int per pixel; createRGBImage with processAlpha true keeps each
        // pixel's alpha byte, so the colour's alpha decides how much shows through.
        int[] colors = new int[14400];

        for(int i = 0; i < colors.length; ++i) {
            colors[i] = -1442840576;
        }

        this.overlayImage = Image.createRGBImage(colors, 80, 180, true);
    }

    public final void setColor(int color) {
        int[] colors = new int[14400];

        for(int i = 0; i < colors.length; ++i) {
            colors[i] = color;
        }

        // The image is rebuilt rather than edited, so a new colour takes effect from the next
        // paint.
        this.overlayImage = Image.createRGBImage(colors, 80, 180, true);
    }

    public final void paint(Graphics g) {
        // Nine columns by two rows of tiles, anchor 20 being TOP|LEFT, cover 720 x 360 pixels from
        // the origin.
        g.drawImage(this.overlayImage, 0, 0, 20);
        g.drawImage(this.overlayImage, 80, 0, 20);
        g.drawImage(this.overlayImage, 160, 0, 20);
        g.drawImage(this.overlayImage, 240, 0, 20);
        g.drawImage(this.overlayImage, 320, 0, 20);
        g.drawImage(this.overlayImage, 400, 0, 20);
        g.drawImage(this.overlayImage, 480, 0, 20);
        g.drawImage(this.overlayImage, 560, 0, 20);
        g.drawImage(this.overlayImage, 640, 0, 20);
        g.drawImage(this.overlayImage, 0, 180, 20);
        g.drawImage(this.overlayImage, 80, 180, 20);
        g.drawImage(this.overlayImage, 160, 180, 20);
        g.drawImage(this.overlayImage, 240, 180, 20);
        g.drawImage(this.overlayImage, 320, 180, 20);
        g.drawImage(this.overlayImage, 400, 180, 20);
        g.drawImage(this.overlayImage, 480, 180, 20);
        g.drawImage(this.overlayImage, 560, 180, 20);
        g.drawImage(this.overlayImage, 640, 180, 20);
    }
}
