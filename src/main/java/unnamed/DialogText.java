/*
 * Holds the text and typing state of one dialog: trigger and text coordinates are scaled by 3/2 at
 * construction, the lines array is sized once from the text, and reset empties the buffer and
 * lines, rewinds the cursor and sets a 15 delay on the character timer before reuse.
 */
package unnamed;

public final class DialogText {
  int charIndex;
  int length;
  int cursor;
  public String[] lines;
  public StringBuffer buffer = new StringBuffer();
  Timer charTimer = new Timer(1L);
  public final String text;
  public final int textX;
  public final int textY;
  public final int triggerX;
  public final int triggerY;
  public final boolean resetWhenAway;
  public boolean triggered;
  public boolean ready = true;
  char currentChar;
  int maxLineCount = 0;

  public DialogText(String text, int triggerX, int triggerY, int textX, int textY, boolean resetWhenAway) {
    this.text = text;
    // Integer scaling truncates: 100 becomes 150 and 7 becomes 21 / 2 = 10.
    this.triggerX = triggerX * 3 / 2;
    this.triggerY = triggerY * 3 / 2;
    this.textX = textX * 3 / 2;
    this.textY = textY * 3 / 2;
    this.resetWhenAway = false;
    this.length = text.length();
    char[] chars = text.toCharArray();
    int lineCount = 0;

    // counts the '|' separators of each '#' section to size the line array
    for(int i = chars.length - 1; i >= 0; --i) {
      if(chars[i] == '|') {
        ++lineCount;
      } else if(chars[i] == '#') {
        if(lineCount > this.maxLineCount) {
          this.maxLineCount = lineCount;
        }

        lineCount = 0;
      } else if(i == 0 && lineCount > this.maxLineCount) {
        this.maxLineCount = lineCount;
      }
    }

    // Example: "a|b#c|d|e" counts 2 separators in its last section and 1 in its first, so lines
    // gets length 2, the largest separator count.
    this.lines = new String[this.maxLineCount];
  }

  public final void reset() {
    this.buffer.delete(0, this.buffer.length());

    for(int i = this.maxLineCount - 1; i >= 0; --i) {
      this.lines[i] = null;
    }

    this.cursor = 0;
    this.charIndex = 0;
    this.charTimer.setDelay(15);
    this.triggered = false;
    this.ready = true;
  }
}
