package unnamed;

public final class DialogText {
  int x;
  int length;
  int cursor;
  public String[] lines;
  public StringBuffer buffer = new StringBuffer();
  Timer charTimer = new Timer(1L);
  public final String text;
  public final int width;
  public final int height;
  public final int paddingLeft;
  public final int paddingTop;
  public final boolean wrap;
  public boolean done;
  public boolean ready = true;
  char currentChar;
  int maxLineCount = 0;

  public DialogText(String text, int paddingLeft, int paddingTop, int width, int height, boolean wrap) {
    this.text = text;
    this.paddingLeft = paddingLeft * 3 / 2;
    this.paddingTop = paddingTop * 3 / 2;
    this.width = width * 3 / 2;
    this.height = height * 3 / 2;
    this.wrap = false;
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

    this.lines = new String[this.maxLineCount];
  }

  public final void reset() {
    this.buffer.delete(0, this.buffer.length());

    for(int i = this.maxLineCount - 1; i >= 0; --i) {
      this.lines[i] = null;
    }

    this.cursor = 0;
    this.x = 0;
    this.charTimer.setDelay(15);
    this.done = false;
    this.ready = true;
  }
}
