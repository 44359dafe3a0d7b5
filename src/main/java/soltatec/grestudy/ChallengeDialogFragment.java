package soltatec.grestudy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the player that a challenge is complete and which one. GameActivity's
 * ChallengeOneDialogFragment .. ChallengeFifteenDialogFragment each name their challenge.
 */
public abstract class ChallengeDialogFragment extends DialogFragment {
	private final String challenge;

	protected ChallengeDialogFragment(String challenge) {
		this.challenge = challenge;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Challenge complete!")
				.setMessage(challenge)
				.setPositiveButton("OK", null)
				.create();
	}
}
