import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in a colour of its own, placing it for every anchor the canvas passes,
 * VCENTER included.
 */
public final class GameFont {

    private Font font;
    private int color;

    public GameFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(this.font);
        g.setColor(this.color);
        // drawString rejects VCENTER for text, so it becomes TOP with y raised half a line: a
        // 16-pixel font centred on 100 starts at 92.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= this.font.getHeight() / 2;
        }
        g.drawString(text, x, y, anchor);
    }
}
