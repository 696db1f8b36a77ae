package unnamed;

import java.util.Vector;

/*
 * One dialog shown by DialogPanel: pages separated by '#', lines by '|',
 * one speaker portrait per page. The current page is typed in one
 * character per 30 ms.
 */
public final class DialogMessage {
	/* 0 pre-battle, 1 boss defeated, 3 intro */
	public final int action;
	/* current page, 1-based */
	public int currentPage;
	public int pageCount;
	public String[] lines;

	private final String[][] pages;
	private final int[] speakers;
	private final Timer charTimer = new Timer(30);
	private int line;
	private int chars;

	public DialogMessage(int action, String text, int[] speakers) {
		this.action = action;
		this.speakers = speakers;

		String[] pageTexts = split(text, '#');
		pages = new String[pageTexts.length][];
		int maxLines = 0;
		for (int i = 0; i < pageTexts.length; i++) {
			pages[i] = split(pageTexts[i], '|');
			if (pages[i].length > maxLines)
				maxLines = pages[i].length;
		}
		pageCount = pages.length;
		// Sized to the longest page. On shorter pages the extra entries stay null.
		lines = new String[maxLines];
		reset();
	}

	public int getSpeaker() {
		// speakers needs an entry for every page.
		return speakers[currentPage - 1];
	}

	public void update(long dt) {
		if (!charTimer.tick(dt))
			return;
		String[] page = pages[currentPage - 1];
		// Once the page is fully typed, nothing more happens until advance.
		if (line >= page.length)
			return;
		chars++;
		// Adds one character per 30 ms tick. A line starts only once the line before it is
		// complete.
		lines[line] = page[line].substring(0, chars);
		if (chars >= page[line].length()) {
			line++;
			chars = 0;
		}
	}

	public void advance() {
		// The caller must stop at pageCount; past it, getSpeaker and update index beyond pages.
		currentPage++;
		startPage();
	}

	public void reset() {
		currentPage = 1;
		startPage();
	}

	private void startPage() {
		for (int i = lines.length - 1; i >= 0; i--)
			lines[i] = null;
		line = 0;
		chars = 0;
		charTimer.start();
	}

	/* Splits at sep, dropping empty pieces. */
	private static String[] split(String text, char sep) {
		Vector pieces = new Vector();
		int start = 0;
		// The <= takes the piece after the last separator. Empty pieces are skipped: "a||b" gives
		// two lines, not a blank one, and empty text gives no pages.
		while (start <= text.length()) {
			int end = text.indexOf(sep, start);
			if (end < 0)
				end = text.length();
			if (end > start)
				pieces.addElement(text.substring(start, end));
			start = end + 1;
		}
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
