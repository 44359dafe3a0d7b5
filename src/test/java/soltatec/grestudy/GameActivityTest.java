/*
 * Robolectric tests that drive GameActivity through its screens by clicking views and advancing
 * the main looper, then check which screen is visible, the shown texts, the stored counts and the
 * challenge dialogs. readBank runs before each test: it loads the word bank so a definition can be
 * mapped back to its word, and it opens the "GREPrefs" preferences, so a test can seed a challenge
 * stage before launch and read the results afterwards. Each test calls launch before any helper,
 * because the helpers read the activity field. After an answer the result screen stays up until
 * waitOutResult advances the clock.
 */
package soltatec.grestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The four answer views, which the tap and choice helpers read by their text.
	 */
	private static final int[] SLOTS = {R.id.answerText1, R.id.answerText2, R.id.answerText3, R.id.answerText4};
	/**
	 * screen() checks only these six layouts and expects exactly one of them to be visible.
	 */
	private static final int[] SCREENS = {R.id.titleLayout, R.id.gameLayout1, R.id.correctLayout,
			R.id.gameOverLayout, R.id.highScoreLayout, R.id.challengeLayout};

	/**
	 * Maps a definition to its word, so rightWord can find the expected answer from the question
	 * text; if two words share a definition, the later word wins.
	 */
	private final Map<String, String> wordOf = new HashMap<>();
	private final List<String> words = new ArrayList<>();
	private SharedPreferences prefs;
	private GameActivity activity;

	@Before
	public void readBank() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("GREPrefs", Context.MODE_PRIVATE);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				app.getResources().openRawResource(R.raw.wordbank)));
		String word;
		// The bank is read as pairs of lines, a word followed by its definition.
		while ((word = reader.readLine()) != null) {
			words.add(word);
			wordOf.put(reader.readLine(), word);
		}
	}

	private void launch() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// any helper runs.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The one screen of the six that is visible. */
	private int screen() {
		// Stays 0 if no screen is visible; the assert fails as soon as a second visible screen is
		// found.
		int shown = 0;
		for (int id : SCREENS) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				assertEquals("two screens visible", 0, shown);
				shown = id;
			}
		}
		return shown;
	}

	private void tapButton(String label) {
		ArrayList<View> found = new ArrayList<>();
		// Searches only the visible screen, so a button with the same label on a hidden screen is
		// never hit; get(0) throws if no view matches the label.
		activity.findViewById(screen()).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Runs the work the click posted, so the next screen is shown before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String rightWord() {
		return wordOf.get(text(R.id.questionText));
	}

	/** The four slots hold four different words, one of them the word the definition names. */
	private void assertFourChoicesWithRightWord() {
		Set<String> choices = new HashSet<>();
		for (int id : SLOTS) {
			choices.add(text(id));
		}
		assertEquals(4, choices.size());
		assertTrue(choices.contains(rightWord()));
	}

	/** Taps the slot holding the right word, or one holding a wrong word; the result screen stays up. */
	private void tap(boolean right) {
		for (int id : SLOTS) {
			// With right false, this picks the first slot whose word differs from the answer; if
			// no slot matches, nothing is clicked.
			if (text(id).equals(rightWord()) == right) {
				activity.findViewById(id).performClick();
				return;
			}
		}
	}

	private void waitOutResult() {
		// Advances the looper clock by 2500 ms, so posts due within that time run and the test
		// moves past the result screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
	}

	private void answer(boolean right) {
		tap(right);
		waitOutResult();
	}

	/** Plays the 15 questions on screen: the first rightOnes right, the rest wrong. */
	private void playGame(int rightOnes) {
		for (int i = 0; i < 15; i++) {
			answer(i < rightOnes);
		}
	}

	private Fragment dialog(String tag) {
		// Idles the looper first so pending fragment transactions are committed before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentByTag(tag);
	}

	private int interstitialsShown() {
		// Counts the log lines that the interstitial's show() writes.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	@Test
	public void startsOnTitleWithFirstQuestionBuilt() {
		launch();
		assertEquals(R.id.titleLayout, screen());
		assertEquals("Question 1 of 15", text(R.id.questionCounter));
		assertFourChoicesWithRightWord();
	}

	@Test
	public void titleButtonsOpenScreensAndBackReturns() {
		launch();
		tapButton("High Scores");
		assertEquals(R.id.highScoreLayout, screen());
		activity.onBackPressed();
		assertEquals(R.id.titleLayout, screen());
		tapButton("Challenges");
		assertEquals(R.id.challengeLayout, screen());
		activity.onBackPressed();
		assertEquals(R.id.titleLayout, screen());
		tapButton("Start");
		assertEquals(R.id.gameLayout1, screen());
		// tap without waiting, so that back is pressed while the result screen is still up.
		tap(true);
		activity.onBackPressed();
		assertEquals("Back is ignored on the result screen", R.id.correctLayout, screen());
		waitOutResult();
		assertEquals(R.id.gameLayout1, screen());
		activity.onBackPressed();
		assertEquals(R.id.titleLayout, screen());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wholeGameScoresStreaksAndKeepsHighScore() {
		launch();
		tapButton("Start");
		String first = rightWord();
		tap(true);
		assertEquals(R.id.correctLayout, screen());
		assertEquals("Correct!\n+100", text(R.id.correct_wrong_box));
		assertEquals("Score: 100", text(R.id.scoreBox2));
		assertEquals("You have gotten " + first + " right 1 out of 1 times", text(R.id.ratio_box));
		waitOutResult();
		assertEquals("Question 2 of 15", text(R.id.questionCounter));
		tap(true);
		assertEquals("Correct!\n+200", text(R.id.correct_wrong_box));
		waitOutResult();
		String missed = rightWord();
		tap(false);
		assertEquals("Wrong! The answer is " + missed + "\n-100", text(R.id.correct_wrong_box));
		assertEquals("Score: 200", text(R.id.scoreBox2));
		assertEquals("You have gotten " + missed + " right 0 out of 1 times", text(R.id.ratio_box));
		waitOutResult();
		// Answers questions 4 to 14 right; the answer after the loop is question 15, which gives a
		// streak of 12 after the miss.
		for (int i = 3; i < 14; i++) {
			answer(true);
		}
		assertEquals(R.id.gameLayout1, screen());
		answer(true);
		// 100 + 200 - 100, then a new streak of 12: 100 * (1 + ... + 12) = 7800
		assertEquals(R.id.gameOverLayout, screen());
		assertEquals("You got 8000", text(R.id.gameOverScore));
		assertEquals(8000, prefs.getInt("highScore", 0));

		tapButton("Play Again");
		assertEquals(R.id.gameLayout1, screen());
		assertEquals("Question 1 of 15", text(R.id.questionCounter));
		// 15 wrong answers at -100 each give -1500.
		playGame(0);
		assertEquals("You got -1500", text(R.id.gameOverScore));
		assertEquals("a lower score is not kept", 8000, prefs.getInt("highScore", 0));
	}

	@Test
	public void choicesAskedWordsCountsAndBestWords() {
		launch();
		tapButton("Start");
		Map<String, Boolean> asked = new HashMap<>();
		for (int i = 0; i < 15; i++) {
			assertFourChoicesWithRightWord();
			// put returns null only for a word not seen before, so this catches a word asked
			// twice; answers are right at i = 0, 3, 6, 9 and 12.
			assertNull("asked twice: " + rightWord(), asked.put(rightWord(), i % 3 == 0));
			answer(i % 3 == 0);
		}
		for (Map.Entry<String, Boolean> word : asked.entrySet()) {
			// Each word stores its right count under the word itself and its asked count under
			// word + "Counter".
			assertEquals(word.getValue() ? 1 : 0, prefs.getInt(word.getKey(), -1));
			assertEquals(1, prefs.getInt(word.getKey() + "Counter", -1));
		}
		// 5 right at a streak of 1, 10 wrong: the first game's score is kept though negative
		assertEquals(-500, prefs.getInt("highScore", 0));
		tapButton("High Scores");
		assertEquals("-500", text(R.id.highScoreLabel));
		assertEquals("Answer any word more than 2 times to see them here", text(R.id.bestWordLabel1));

		activity.onBackPressed();
		// Seeded right/asked counts are 3/3, 5/6, 9/2 and 4/4; the expected order is 5, 4, 3, and
		// the word with 9 right is left out because it was asked only 2 times.
		String[] best = {words.get(0), words.get(1), words.get(2), words.get(3)};
		prefs.edit().putInt(best[0], 3).putInt(best[0] + "Counter", 3)
				.putInt(best[1], 5).putInt(best[1] + "Counter", 6)
				.putInt(best[2], 9).putInt(best[2] + "Counter", 2)
				.putInt(best[3], 4).putInt(best[3] + "Counter", 4).commit();
		tapButton("High Scores");
		assertEquals(best[1] + " 5", text(R.id.bestWordLabel1));
		assertEquals(best[3] + " 4", text(R.id.bestWordLabel2));
		assertEquals(best[0] + " 3", text(R.id.bestWordLabel3));
	}

	@Test
	public void fifthGameCompletesPlayGamesChallenge() {
		launch();
		tapButton("Start");
		// Four all-wrong games each show one interstitial and no "one" dialog, so the fifth game
		// is the one that completes the challenge.
		for (int game = 1; game <= 4; game++) {
			playGame(0);
			assertNull(dialog("one"));
			assertEquals(game, interstitialsShown());
			tapButton("Play Again");
		}
		playGame(0);
		Fragment one = dialog("one");
		assertTrue(one instanceof GameActivity.ChallengeOneDialogFragment);
		// The dialog's message is the challenge text that the fragment subclass passes to
		// ChallengeDialogFragment.
		assertEquals("Play 5 games", ((TextView) ((ChallengeDialogFragment) one).getDialog()
				.findViewById(android.R.id.message)).getText().toString());
		assertEquals(1, prefs.getInt("numChallengesCompleted", -1));
		// The count stays at 4 after the fifth game, when the dialog is shown.
		assertEquals("no interstitial over the dialog", 4, interstitialsShown());
	}

	@Test
	public void fiveRightInARowCompletesStageOne() {
		// Seeding one completed challenge makes challenge two the active one.
		prefs.edit().putInt("numChallengesCompleted", 1).commit();
		launch();
		tapButton("Start");
		for (int i = 0; i < 4; i++) {
			answer(true);
		}
		// The miss breaks the run at 4, so only the tenth answer reaches 5 in a row.
		answer(false);
		for (int i = 0; i < 4; i++) {
			answer(true);
		}
		assertNull(dialog("two"));
		assertEquals(1, prefs.getInt("numChallengesCompleted", -1));
		answer(true);
		assertTrue(dialog("two") instanceof GameActivity.ChallengeTwoDialogFragment);
		assertEquals(2, prefs.getInt("numChallengesCompleted", -1));
	}

	@Test
	public void bestWordTwoAboveFrozenBestCompletesStageTwo() {
		// Every word is at 2 right out of 3, and frozenBest is 1; a miss leaves the best at 2, and
		// a right answer lifts one word to 3, which is frozenBest + 2.
		SharedPreferences.Editor editor = prefs.edit().putInt("numChallengesCompleted", 2).putInt("frozenBest", 1);
		for (String word : words) {
			editor.putInt(word, 2).putInt(word + "Counter", 3);
		}
		editor.commit();
		launch();
		tapButton("Start");
		answer(false);
		assertNull(dialog("three"));
		answer(true);
		assertTrue(dialog("three") instanceof GameActivity.ChallengeThreeDialogFragment);
		assertEquals(3, prefs.getInt("numChallengesCompleted", -1));
	}

	@Test
	public void scoreOf7000CompletesStageSix() {
		prefs.edit().putInt("numChallengesCompleted", 6).putInt("gamesPlayed", 0).commit();
		launch();
		tapButton("Start");
		// 100 * (1 + ... + 11) = 6600, minus 4 * 100 for the misses, gives 6200, which is below
		// 7000; the next perfect game gives 100 * 120 = 12000.
		playGame(11);
		assertEquals("You got 6200", text(R.id.gameOverScore));
		assertNull(dialog("seven"));
		tapButton("Play Again");
		playGame(15);
		assertTrue(dialog("seven") instanceof GameActivity.ChallengeSevenDialogFragment);
		assertEquals(7, prefs.getInt("numChallengesCompleted", -1));
	}

	@Test
	public void challengesScreenShowsStageAndProgress() {
		// currentBest 4 should produce the target "6 times", which is frozenBest + 2.
		prefs.edit().putInt("numChallengesCompleted", 2).putInt("currentBest", 4).commit();
		launch();
		tapButton("Challenges");
		assertEquals("You have completed 2 out of 15", text(R.id.challengeNumberLabel));
		assertEquals("frozenBest seeded from currentBest", "Get a word right 6 times", text(R.id.challengeLabel));
		// 2 of 15 completed is 13.3 percent, shown as 13; 15 of 15 is shown as 100.
		assertEquals(13, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
		activity.onBackPressed();
		prefs.edit().putInt("numChallengesCompleted", 15).commit();
		tapButton("Challenges");
		assertEquals("You have completed 15 out of 15", text(R.id.challengeNumberLabel));
		assertEquals("New challenges are coming soon!", text(R.id.challengeLabel));
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
	}
}
