// Stand-in for the Emojicon library's EmojiconTextView (com.rockerhieu.emojicon), written from the app's callers.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
