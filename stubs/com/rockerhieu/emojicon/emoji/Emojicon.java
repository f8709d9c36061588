// Stand-in for the Emojicon library's emoji holder (com.rockerhieu.emojicon), written from the app's callers.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
