// Stand-in for the Emojicon library's EmojiconsFragment (com.rockerhieu.emojicon), written from the app's callers.
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	private static final int COLUMNS = 7, COUNT = 20;

	// 20 smileys U+1F600..U+1F613 and a backspace key, in rows of 7
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One flat page, unlike the library's tabbed pager of emoji groups; the 21 keys at 7 per
		// row fill three rows.
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i <= COUNT; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final String s = i < COUNT ? new String(Character.toChars(0x1F600 + i)) : "\u232B";
			final boolean back = i == COUNT;
			TextView t = new TextView(getActivity());
			t.setText(s);
			t.setTextSize(24);
			t.setGravity(Gravity.CENTER);
			t.setPadding(0, 12, 0, 12);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity a = getActivity();
					if (back && a instanceof OnEmojiconBackspaceClickedListener)
						((OnEmojiconBackspaceClickedListener) a).onEmojiconBackspaceClicked(v);
					else if (!back && a instanceof EmojiconGridFragment.OnEmojiconClickedListener)
						((EmojiconGridFragment.OnEmojiconClickedListener) a).onEmojiconClicked(new Emojicon(s));
				}
			});
			row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return root;
	}

	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) return;
		String e = emojicon.getEmoji();
		int a = editText.getSelectionStart(), b = editText.getSelectionEnd();
		if (a < 0) editText.append(e);
		else editText.getText().replace(Math.min(a, b), Math.max(a, b), e, 0, e.length());
	}

	// deletes the selection, or one code point before the cursor
	public static void backspace(EditText editText) {
		// Edits the text directly, whereas the library sends a delete key event to the EditText.
		Editable t = editText.getText();
		int a = editText.getSelectionStart(), b = editText.getSelectionEnd();
		if (a < 0) return;
		if (a != b) t.delete(Math.min(a, b), Math.max(a, b));
		else if (a > 0) t.delete(Character.offsetByCodePoints(t, a, -1), a);
	}
}
