// Stand-in for the Emojicon library's EmojiconGridFragment (com.rockerhieu.emojicon), written from the app's callers.
package com.rockerhieu.emojicon;

import android.support.v4.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
