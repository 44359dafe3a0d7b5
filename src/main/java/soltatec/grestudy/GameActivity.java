/*
 * A fifteen-question vocabulary quiz that loads word and definition pairs from a raw text
 * resource, shows one definition with four candidate words, and scores each tap. Screens are
 * switched by toggling the visibility of the title, game, feedback, game-over, high-score and
 * challenge layouts. Per-word results live in SharedPreferences "GREPrefs", keyed by the word
 * itself (times right) and the word plus "Counter" (times answered); setBestWords ranks these. A
 * question cycle runs newQuestion, an answer handler, updateQuestionHistory, showCorrectScreen,
 * counter++ and newGame, and a delayed task later reveals the next question or calls gameOver.
 * Progress through the persisted stage "numChallengesCompleted" is checked in three places: streak
 * stages in checkConsecutiveChallenge, word-count stages in checkHighScoreChallenge, and
 * games-played and score stages in gameOver.
 */
package soltatec.grestudy;

import android.app.ActionBar;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import soltatec.grestudy.util.SystemUiHider;

public class GameActivity extends FragmentActivity {
private SharedPreferences myPrefs;
private String alertMessage;
private boolean callAlert;
private TextView scoreBox;
private String questionResult;
private int correctAnswerIndex;
private TextView correctWrong;
/**
 * Zero-based position of the current question in the game, from 0 up to NUM_QUESTIONS_IN_GAME; it
 * indexes usedQuestions and bounds the repeat check in checkPreviousQuestions.
 */
private int counter;
private TextView ratioBox;
/**
 * Correct answers in a row within the current game; it multiplies the points, so the third right
 * answer in a row earns 300.
 */
private int gameStreak;
private int challengeHighScore;
private int gamesPlayed;
/**
 * Correct answers in a row that is persisted as "numCorrectInARow" and restored in onCreate;
 * openBank does not reset it, so it can carry over from one game to the next.
 */
private int numCorrectInARow;
private int currentBest;
private int indexBest;
private int currentSecond;
private int indexSecond;
private int currentThird;
private int indexThird;
private int completed;
private ProgressBar progressBar;
private InterstitialAd interstitial;
/**
 * Answer slot, 1 to 4, that holds the right word; newQuestion sets it and each onAnswer handler
 * compares its own slot number with it.
 */
private int correctAnswer;
private final int TOTAL_CHALLENGES=15;
/**
 * Size of both word arrays and the upper bound of every random index; openBank writes one slot per
 * pair, so the resource must not hold more pairs than this.
 */
private final int MAP_LENGTH = 299;
private final int NUM_QUESTIONS_IN_GAME = 15;
//creates arrays to hold words/definitons from .txt file
private int[] usedQuestions = new int[NUM_QUESTIONS_IN_GAME];
private boolean[] questionResults = new boolean[NUM_QUESTIONS_IN_GAME];
/**
 * Parallel to myDefs: the same index pairs a word with its definition.
 */
private String[] myWords = new String[MAP_LENGTH];
private RelativeLayout correctLayout;
private String myDefs[]  = new String[MAP_LENGTH];
private int score;
private RelativeLayout gameLayout;
private RelativeLayout titleLayout;
private RelativeLayout gameOverLayout;
private RelativeLayout challengeLayout;
private RelativeLayout highScoreLayout;
private TextView gameOverScore;
private SystemUiHider mSystemUiHider;
private static final boolean AUTO_HIDE = true;
private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
private static final boolean TOGGLE_ON_CLICK = true;
private static final int HIDER_FLAGS = 6;
    
 /**
  * Reads the resource two lines at a time, a word and then its definition, and stores both at the
  * same index. It then resets counter, score and gameStreak and draws the first question, so each
  * call starts a fresh game; onCreate and openGameActivity both call it.
  */
 protected void openBank() throws IOException {
		// opens dictionary text file and stores the words in one row and defs
	 	int i=0;
		String word = null;
		String definition = null;
		InputStream is = this.getResources().openRawResource(R.raw.wordbank);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		if(is != null){
			while((word = reader.readLine()) != null){
				definition = reader.readLine();
				if(definition != null){
					myDefs[i]=definition;
				}
				myWords[i]=word;
			i++;
			}
	}
		is.close();
		// Resets the per-game state before newGame, because newGame only asks a question while
		// counter is below the limit.
		counter=0;
		score=0;
		gameStreak=0;
		newGame();
	}
/**
 * Draws a question only while questions remain; after the fifteenth answer counter equals 15,
 * nothing is drawn, and the delayed task in showCorrectScreen calls gameOver instead.
 */
protected void newGame(){
	if(counter<NUM_QUESTIONS_IN_GAME){
		newQuestion();
	}
	
}
/**
 * Switches to the high-score layout, starts loading an interstitial, refreshes the best-word
 * labels and shows the stored "highScore", which reads as 0 when none is stored.
 */
public void showHighScores(View view){
	titleLayout.setVisibility(View.INVISIBLE);
	gameOverLayout.setVisibility(View.INVISIBLE);
	highScoreLayout.setVisibility(View.VISIBLE);
	AdRequest adRequest = new AdRequest.Builder()
	.build();
	interstitial.loadAd(adRequest);
	TextView highScoreLabel = (TextView)findViewById(R.id.highScoreLabel);
	setBestWords();
	int highScore = myPrefs.getInt("highScore", 0);
	highScoreLabel.setText("" + highScore);
}

/**
 * Ranks words answered more than twice by their right-answer count, keeping a running top three
 * and shifting lower places down when a higher value arrives. Comparisons are strict, so a tie
 * never displaces a place already held. Each change also writes currentBest, currentSecond and
 * currentThird to the preferences, where the challenge checks read "currentBest". Example: counts
 * 4, 6, 5 in scan order end with best 6, second 5, third 4. These locals shadow the fields of the
 * same names, so the fields are left unchanged.
 */
private void setBestWords() {
	TextView bestWordLabel1 = (TextView) findViewById(R.id.bestWordLabel1);
	TextView bestWordLabel2 = (TextView) findViewById(R.id.bestWordLabel2);
	TextView bestWordLabel3 = (TextView) findViewById(R.id.bestWordLabel3);
	int currentBest = 0;
	int currentSecond = 0;
	int currentThird = 0;
	int indexBest = -1;
	int indexSecond = -1;
	int indexThird = -1;
	int count = 0;
	SharedPreferences.Editor editor = myPrefs.edit();
	for(int i=0; i<MAP_LENGTH; i++){
		// A total above 2 means the word was answered at least three times.
		if(myPrefs.getInt(myWords[i]+"Counter", 0) > 2){
			if(myPrefs.getInt(myWords[i], 0) > currentBest){
				currentThird = currentSecond;
				editor.putInt("currentThird", currentThird);
				currentSecond = currentBest;
				editor.putInt("currentSecond", currentSecond);
				currentBest = myPrefs.getInt(myWords[i], 0);
				editor.putInt("currentBest", currentBest);
				indexThird = indexSecond;
				indexSecond = indexBest;
				indexBest = i;
				count++;
				editor.commit();
			} else if(myPrefs.getInt(myWords[i], 0) > currentSecond){
				currentThird = currentSecond;
				editor.putInt("currentThird", currentThird);
				currentSecond = myPrefs.getInt(myWords[i], 0);
				editor.putInt("currentSecond", currentSecond);
				indexThird = indexSecond;
				indexSecond = i;
				count++;
				editor.commit();
			} else if(myPrefs.getInt(myWords[i], 0) > currentThird){
				currentThird = myPrefs.getInt(myWords[i], 0);
				editor.putInt("currentThird", currentThird);
				indexThird = i;
				count++;
				editor.commit();
			}
		}
	}
	// count tallies placements, not distinct places; after n placements at least min(n, 3) places
	// are filled, so it decides how many labels to fill.
	if(count == 0){
		bestWordLabel1.setText("Answer any word more than 2 times to see them here");
		bestWordLabel1.setGravity(Gravity.CENTER);
	} else{
		if(count==1){
			bestWordLabel1.setText(myWords[indexBest] + " " + currentBest);
		} else if(count==2){
			bestWordLabel1.setText(myWords[indexBest] + " " + currentBest);
			bestWordLabel2.setText(myWords[indexSecond] + " " + currentSecond);
		} else if(count>2){
			bestWordLabel1.setText(myWords[indexBest] + " " + currentBest);
			bestWordLabel2.setText(myWords[indexSecond] + " " + currentSecond);
			bestWordLabel3.setText(myWords[indexThird] + " " + currentThird);
		}
	}
	
	
}

/**
 * Back moves one screen toward the title. The checks run in order, and the first visible layout
 * wins. Leaving a game resets its counters. Back on the feedback screen is ignored. The default
 * back behaviour runs only when the title layout is the first visible one found.
 */
@Override
public void onBackPressed() {
	AdRequest adRequest = new AdRequest.Builder()
	.build();
	if(gameLayout.getVisibility()==View.VISIBLE){
		counter=0;
		score=0;
		gameStreak=0;
		gameLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
	} else if(gameOverLayout.getVisibility()==View.VISIBLE){
		gameOverLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		interstitial.loadAd(adRequest);
	} else if(highScoreLayout.getVisibility()==View.VISIBLE){
		highScoreLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
	} else if(correctLayout.getVisibility()==View.VISIBLE){
		//do nothing
	} else if(challengeLayout.getVisibility()==View.VISIBLE){
		challengeLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		interstitial.loadAd(adRequest);
	} else if(titleLayout.getVisibility()==View.VISIBLE) {
		super.onBackPressed();
	}
	
}
/**
 * Puts the right answer in a random slot from 1 to 4 and dispatches to the matching correct
 * method; these differ only in which answer view receives the right word. The label adds 1 because
 * counter is zero-based.
 */
protected void newQuestion(){
	//calls a different method depending on which answer is correct
	correctAnswer = randInt(1, 4);
 	TextView counterText = (TextView) findViewById(R.id.questionCounter);
 	counterText.setText("Question " +  (counter+1) + " of " + NUM_QUESTIONS_IN_GAME);
 	switch (correctAnswer){
		case 1:
			correctOne();
			break;
		case 2:
			correctTwo();
			break;
		case 3:
			correctThree();
			break;
		case 4:
			correctFour();
			break;
		default:
			break;
 	}
}

/**
 * Converts the screen width to dp by dividing pixels by density; for example, 1080 px at density
 * 3.0 is 360 dp, so the phone branch applies, and a 50-character definition gets size 26. Widths
 * over 600 dp take the tablet sizes.
 */
protected void setQuestionSize(String question, TextView questionText){
	Display display = getWindowManager().getDefaultDisplay();
	DisplayMetrics outMetrics = new DisplayMetrics();
	display.getMetrics(outMetrics);

	float density  = getResources().getDisplayMetrics().density;
	float dpWidth  = outMetrics.widthPixels / density;
	if(dpWidth>600){ // tablets
		if(question.length()>25){
			questionText.setTextSize(80);
		} else {
			questionText.setTextSize(100);
		}
	} else { //phones
		if(question.length()>42){
			questionText.setTextSize(26);
		} else {
			questionText.setTextSize(32);
		}
	}

}
/**
 * Draws an unused question index and records it at usedQuestions[counter] before any handler reads
 * it. It then draws three wrong answers by redrawing until each differs from every index drawn
 * before, so all four shown words come from distinct indexes. The right word goes to answerText1,
 * and the others go to answerText4, 2 and 3.
 */
protected void correctOne(){	
	TextView questionText = (TextView)findViewById(R.id.questionText);
	int rand = getNewQuestionInt();
	usedQuestions[counter]=rand;
	String temp = "FAIL";
	try{
		temp = myDefs[rand];
	} catch(NullPointerException e){
		//nothing
	}
	questionText.setText(temp);
	setQuestionSize(temp, questionText);
	int rand2 = randInt(0, MAP_LENGTH-1);
	while(rand2==rand){
		rand2 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText1 = (TextView)findViewById(R.id.answerText4);
	temp = myWords[rand2];
	wrongText1.setText(temp);
	
	int rand3 = randInt(0, MAP_LENGTH-1);
	while(rand3==(rand) || rand3==rand2){
		rand3 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText2 = (TextView)findViewById(R.id.answerText2);
	temp = myWords[rand3];
	wrongText2.setText(temp);
	
	int rand4 = randInt(0, MAP_LENGTH-1);
	while(rand4==(rand) || rand4==rand2 || rand4==rand3){
		rand4 = randInt(0, MAP_LENGTH-1);
	}
	
	TextView wrongText3 = (TextView)findViewById(R.id.answerText3);
	temp = myWords[rand4];
	wrongText3.setText(temp);
	
	TextView rightText = (TextView)findViewById(R.id.answerText1);
	temp = myWords[rand];
	rightText.setText(temp);

}

/**
 * Same steps as correctOne, but the right word goes to answerText2 and the wrong ones go to
 * answerText1, 4 and 3.
 */
protected void correctTwo(){	
	TextView questionText = (TextView)findViewById(R.id.questionText);
	int rand = getNewQuestionInt();
	usedQuestions[counter]=rand;
	String temp = "FAIL";
	try{
		temp = myDefs[rand];
	} catch(NullPointerException e){
		//nothing
	}
	questionText.setText(temp);
	setQuestionSize(temp, questionText);
	int rand2 = randInt(0, MAP_LENGTH-1);
	while(rand2==rand){
		rand2 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText1 = (TextView)findViewById(R.id.answerText1);
	temp = myWords[rand2];
	wrongText1.setText(temp);
	
	int rand3 = randInt(0, MAP_LENGTH-1);
	while(rand3==(rand) || rand3==rand2){
		rand3 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText2 = (TextView)findViewById(R.id.answerText4);
	temp = myWords[rand3];
	wrongText2.setText(temp);
	
	int rand4 = randInt(0, MAP_LENGTH-1);
	while(rand4==(rand) || rand4==rand2 || rand4==rand3){
		rand4 = randInt(0, MAP_LENGTH-1);
	}
	
	TextView wrongText3 = (TextView)findViewById(R.id.answerText3);
	temp = myWords[rand4];
	wrongText3.setText(temp);
	
	TextView rightText = (TextView)findViewById(R.id.answerText2);
	temp = myWords[rand];
	rightText.setText(temp);
	
}


/**
 * Redraws through recursion until the index was not asked earlier in this game; at most 14 of the
 * 299 indexes are taken, so each draw repeats with a chance of 14/299 or less, and the recursion
 * stays shallow.
 */
protected int getNewQuestionInt(){
	int index = randInt(0, MAP_LENGTH-1); //choose new random word
	if(checkPreviousQuestions(index)){
		index = getNewQuestionInt();
	}
	return index;
}

/**
 * Scans only positions below counter, so entries left from an earlier game are ignored and the
 * array never needs clearing between games.
 */
protected boolean checkPreviousQuestions(int index){
	for(int i=0; i<counter; i++){
		if(usedQuestions[i]==index){
			return true;
		}
	}
	return false;
}

/**
 * Same steps as correctOne, but the right word goes to answerText3 and the wrong ones go to
 * answerText1, 2 and 4.
 */
protected void correctThree(){
	TextView questionText = (TextView)findViewById(R.id.questionText);
	int rand = getNewQuestionInt();
	usedQuestions[counter]=rand;
	String temp="FAIL";
	try{
		temp = myDefs[rand];
	} catch(NullPointerException e){
		//nothing
	}
	questionText.setText(temp);
	setQuestionSize(temp, questionText);
	int rand2 = randInt(0, MAP_LENGTH-1);
	while(rand2==rand){
		rand2 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText1 = (TextView)findViewById(R.id.answerText1);
	temp = myWords[rand2];
	wrongText1.setText(temp);
	
	int rand3 = randInt(0, MAP_LENGTH-1);
	while(rand3==(rand) || rand3==rand2){
		rand3 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText2 = (TextView)findViewById(R.id.answerText2);
	temp = myWords[rand3];
	wrongText2.setText(temp);
	
	int rand4 = randInt(0, MAP_LENGTH-1);
	while(rand4==(rand) || rand4==rand2 || rand4==rand3){
		rand4 = randInt(0, MAP_LENGTH-1);
	}
	
	TextView wrongText3 = (TextView)findViewById(R.id.answerText4);
	temp = myWords[rand4];
	wrongText3.setText(temp);
	
	TextView rightText = (TextView)findViewById(R.id.answerText3);
	temp = myWords[rand];
	rightText.setText(temp);

}

/**
 * Same steps as correctOne, but the right word goes to answerText4 and the wrong ones go to
 * answerText1, 2 and 3.
 */
protected void correctFour(){
	TextView questionText = (TextView)findViewById(R.id.questionText);
	int rand = getNewQuestionInt();
	usedQuestions[counter]=rand;
	String temp="FAIL";
	try{
		temp = myDefs[rand];
	} catch(NullPointerException e){
		//nothing
	}
	questionText.setText(temp);
	setQuestionSize(temp, questionText);
	int rand2 = randInt(0, MAP_LENGTH-1);
	while(rand2==rand){
		rand2 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText1 = (TextView)findViewById(R.id.answerText1);
	temp = myWords[rand2];
	wrongText1.setText(temp);
	
	int rand3 = randInt(0, MAP_LENGTH-1);
	while(rand3==(rand) || rand3==rand2){
		rand3 = randInt(0, MAP_LENGTH-1);
	}
	TextView wrongText2 = (TextView)findViewById(R.id.answerText2);
	temp = myWords[rand3];
	wrongText2.setText(temp);
	
	int rand4 = randInt(0, MAP_LENGTH-1);
	while(rand4==(rand) || rand4==rand2 || rand4==rand3){
		rand4 = randInt(0, MAP_LENGTH-1);
	}
	
	TextView wrongText3 = (TextView)findViewById(R.id.answerText3);
	temp = myWords[rand4];
	wrongText3.setText(temp);
	
	TextView rightText = (TextView)findViewById(R.id.answerText4);
	temp = myWords[rand];
	rightText.setText(temp);

}
	

/**
 * A right answer raises both streaks and adds streak times 100, so consecutive right answers earn
 * 100, 200, 300 and so on; fifteen in a row total 100 × (1+…+15) = 12000, the perfect score of the
 * last challenge. A wrong answer zeroes both streaks and subtracts 100. History is updated before
 * showCorrectScreen so the ratio shown includes this answer, and counter is incremented afterwards
 * because showCorrectScreen reads usedQuestions[counter].
 */
public void onAnswerOneClick(View view){
	if(correctAnswer==1){
		numCorrectInARow++;
		gameStreak++;
		score = score + gameStreak*100;
		questionResult = "Correct!\n"+ "+"+gameStreak*100;
		updateQuestionHistory(myWords[usedQuestions[counter]], true);
	}
	else{
		questionResult="Wrong! The answer is " + myWords[usedQuestions[counter]] + "\n-100";
		updateQuestionHistory(myWords[usedQuestions[counter]], false);
		numCorrectInARow=0;
		gameStreak=0;
		score=score-100;
	}
	showCorrectScreen();
	counter++;
	newGame();
}

/**
 * A word never answered reads as -1, which separates it from a word answered but never right
 * (stored 0); it is given a right count of 1 or 0. The total is then raised by one in every case,
 * since apply updates the in-memory values at once. Example: a word at 2 right of 3, answered
 * wrong, becomes 2 of 4. setBestWords runs before checkHighScoreChallenge so the check sees the
 * updated best.
 */
protected void updateQuestionHistory(String myWord, boolean correct){
	SharedPreferences.Editor editor = myPrefs.edit();
	if(myPrefs.getInt(myWord, -1)==-1){
		if(correct){
			editor.putInt(myWord, 1);
		} else{
			editor.putInt(myWord, 0);
		}
		editor.putInt(myWord+"Counter", 0);
		editor.apply();
	} else if(correct){
		editor.putInt(myWord, myPrefs.getInt(myWord, 0)+1);
		editor.apply();
	}
	editor.putInt(myWord+"Counter", myPrefs.getInt(myWord+"Counter", 0)+1);
	editor.commit();
	setBestWords();
	checkHighScoreChallenge();
}

/**
 * Handles the "get a word right N times" stages (2, 5, 8, 12). Each needs the current best word
 * count to beat the best frozen when the stage began, by 2, 3, 4 or 5. Both values must be
 * positive. Completing stage 5 freezes the best again as the baseline for stage 8.
 */
private void checkHighScoreChallenge() {
	int stage = myPrefs.getInt("numChallengesCompleted", 0);
	int goal = myPrefs.getInt("frozenBest", 0);
	int best = myPrefs.getInt("currentBest", 0);
	Log.d("Debug", "best " + best + " goal " + goal);
	SharedPreferences.Editor editor = myPrefs.edit();
	switch(stage){
	case 2:
		if(best>0 && goal>0){
			// Example: with a frozen best of 4 at stage 2, some word must reach 6 right answers
			// before the stage advances.
			if(best>=goal+2){
				DialogFragment newFragment = new ChallengeThreeDialogFragment();
				newFragment.show(getFragmentManager(), "three");
				editor.putInt("numChallengesCompleted", stage+1);
				editor.commit();
			}
		}
		break;
	case 5:
		if(best>0 && goal>0){
			if(best>=goal+3){
				DialogFragment newFragment = new ChallengeSixDialogFragment();
				newFragment.show(getFragmentManager(), "six");
				editor.putInt("numChallengesCompleted", stage+1);
				editor.putInt("frozenBest", best);
				editor.commit();
			}
		}
		break;
	case 8:
		if(best>0 && goal>0){
			if(best>=goal+4){
				DialogFragment newFragment = new ChallengeNineDialogFragment();
				newFragment.show(getFragmentManager(), "nine");
				editor.putInt("numChallengesCompleted", stage+1);
				editor.commit();
			}
		}
		break;
	case 12:
		if(best>0 && goal>0){
			if(best>=goal+5){
				DialogFragment newFragment = new ChallengeThirteenDialogFragment();
				newFragment.show(getFragmentManager(), "thirteen");
				editor.putInt("numChallengesCompleted", stage+1);
				editor.commit();
			}
		}
		break;
	}
}

/**
 * Same scoring as onAnswerOneClick, for slot 2.
 */
public void onAnswerTwoClick(View view){
	if(correctAnswer==2){
		numCorrectInARow++;
		gameStreak++;
		score = score + gameStreak*100;
		questionResult = "Correct!\n" + "+" + gameStreak*100;
		updateQuestionHistory(myWords[usedQuestions[counter]], true);
	}
	else{
		questionResult="Wrong! The answer is " + myWords[usedQuestions[counter]] + "\n-100";
		numCorrectInARow=0;
		gameStreak=0;
		score=score-100;
		updateQuestionHistory(myWords[usedQuestions[counter]], false);
	}
	showCorrectScreen();
	counter++;
	newGame();
}
/**
 * Same scoring as onAnswerOneClick, for slot 3.
 */
public void onAnswerThreeClick(View view){
	if(correctAnswer==3){
		numCorrectInARow++;
		gameStreak++;
		score = score + gameStreak*100;
		questionResult = "Correct!\n" + "+" + gameStreak*100;
		updateQuestionHistory(myWords[usedQuestions[counter]], true);
	}
	else{
		questionResult="Wrong! The answer is " + myWords[usedQuestions[counter]] + "\n-100";
		numCorrectInARow=0;
		gameStreak=0;
		score=score-100;
		updateQuestionHistory(myWords[usedQuestions[counter]], false);
	}
	showCorrectScreen();
	counter++;
	newGame();
}
/**
 * Same scoring as onAnswerOneClick, for slot 4.
 */
public void onAnswerFourClick(View view){
	if(correctAnswer==4){
		numCorrectInARow++;
		gameStreak++;
		score = score + gameStreak*100;
		questionResult = "Correct!\n" + "+" + gameStreak*100;
		updateQuestionHistory(myWords[usedQuestions[counter]], true);
	}
	else{
		questionResult="Wrong! The answer is " + myWords[usedQuestions[counter]] + "\n-100";
		numCorrectInARow=0;
		gameStreak=0;
		score=score-100;
		updateQuestionHistory(myWords[usedQuestions[counter]], false);
	}
	showCorrectScreen();
	counter++;
	newGame();
}
/**
 * Shows the result, the score and the counts for the word just asked, so it must run before the
 * caller's counter++. The posted task runs 2.5 seconds later, after the caller's counter++ and
 * newGame, so it either reveals the question already drawn behind the feedback screen or, once
 * counter reaches 15, calls gameOver. checkConsecutiveChallenge runs at once, not after the delay.
 */
protected void showCorrectScreen(){
	gameLayout.setVisibility(View.INVISIBLE);
	correctLayout.setVisibility(View.VISIBLE);
	correctWrong.setText(questionResult);
	String ratio = "You have gotten " + myWords[usedQuestions[counter]] + " right " +
			myPrefs.getInt(myWords[usedQuestions[counter]], -1) + " out of " +
			myPrefs.getInt(myWords[usedQuestions[counter]]+"Counter", -1) + " times";
	scoreBox.setText("Score: "+score);
	ratioBox.setText(ratio);
	final Handler handler = new Handler();
	handler.postDelayed(new Runnable() {
	  @Override
	  public void run() {
	    correctLayout.setVisibility(View.INVISIBLE);
	    if(counter<NUM_QUESTIONS_IN_GAME){
	    	gameLayout.setVisibility(View.VISIBLE);
	    } else{
	    	gameOver();
	    }
	  }
	}, 2500);    
	checkConsecutiveChallenge();
}

/**
 * Binds the layouts, opens "GREPrefs", prepares the interstitial, loads the word bank (which also
 * draws a question), restores the saved streak and hides the status bar and action bar.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_game);
    gameLayout = (RelativeLayout)findViewById(R.id.gameLayout1);
    correctLayout = (RelativeLayout)findViewById(R.id.correctLayout);
    correctWrong = (TextView)findViewById(R.id.correct_wrong_box);
    scoreBox = (TextView)findViewById(R.id.scoreBox2);
    titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
    gameOverLayout = (RelativeLayout) findViewById(R.id.gameOverLayout);
    gameOverScore = (TextView)findViewById(R.id.gameOverScore);
    highScoreLayout = (RelativeLayout)findViewById(R.id.highScoreLayout);
    // Replaces the word array with a new empty one before openBank fills it.
    myWords = new String[MAP_LENGTH];
    myPrefs = getSharedPreferences("GREPrefs", Context.MODE_PRIVATE);
    interstitial = new InterstitialAd(this);
    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
    ratioBox = (TextView)findViewById(R.id.ratio_box);
    challengeLayout = (RelativeLayout) findViewById(R.id.challengeLayout);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    SharedPreferences.Editor editor = myPrefs.edit();
    // Seeds stage 0 on first launch so each stage switch starts from a stored value.
    if(myPrefs.getInt("numChallengesCompleted", -1) == -1){
    	editor.putInt("numChallengesCompleted", 0);
    	editor.commit();
    }
	try {
		openBank();
	} catch (IOException e) {
		// If reading fails, a short toast shows the message and the game starts with whatever the
		// arrays hold.
		Toast.makeText(getApplicationContext(), "Problems: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	}
	numCorrectInARow = myPrefs.getInt("numCorrectInARow", 0);
	AdRequest adRequest = new AdRequest.Builder()
	.build();
	interstitial.loadAd(adRequest);
	
	View decorView = getWindow().getDecorView();
	// Hide the status bar.
	int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	decorView.setSystemUiVisibility(uiOptions);
	// Remember that you should never show the action bar if the
	// status bar is hidden, so hide that too if necessary.
	ActionBar actionBar = getActionBar();
	actionBar.hide();
}
	/**
	 * Shows the ad only if it has finished loading; otherwise it does nothing, so callers never
	 * wait.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
/**
 * Streak stages 1, 4 and 10 need more than 4, 7 or 9 answers in a row, that is 5, 8 or 10. On
 * success the stage advances, the current best word count is frozen as the baseline for the next
 * word-count stage, and the streak restarts at zero. In these stages the streak is saved after
 * every answer, so it survives a restart. Example: at stage 1, a fifth right answer in a row gives
 * 5 > 4 and moves to stage 2.
 */
private void checkConsecutiveChallenge(){
	int stage = myPrefs.getInt("numChallengesCompleted", -1);
	SharedPreferences.Editor editor = myPrefs.edit();
	switch(stage){
	case 1:
		if(numCorrectInARow>4){
			DialogFragment newFragment = new ChallengeTwoDialogFragment();
			newFragment.show(getFragmentManager(), "two");
			editor.putInt("numChallengesCompleted", stage+1);
			int best = myPrefs.getInt("currentBest", 0);
			editor.putInt("frozenBest", best);
			numCorrectInARow=0;
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		} else{
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		}
		break;
	case 4:
		if(numCorrectInARow>7){
			DialogFragment newFragment = new ChallengeFiveDialogFragment();
			newFragment.show(getFragmentManager(), "five");
			editor.putInt("numChallengesCompleted", stage+1);
			int best = myPrefs.getInt("currentBest", 0);
			editor.putInt("frozenBest", best);
			numCorrectInARow=0;
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		} else{
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		}
		break;
	case 10:
		if(numCorrectInARow>9){
			DialogFragment newFragment = new ChallengeElevenDialogFragment();
			newFragment.show(getFragmentManager(), "eleven");
			editor.putInt("numChallengesCompleted", stage+1);
			int best = myPrefs.getInt("currentBest", 0);
			editor.putInt("frozenBest", best);
			numCorrectInARow=0;
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		} else{
			editor.putInt("numCorrectInARow", numCorrectInARow);
			editor.commit();
		}
		break;
	}
}
/**
 * Shows the final score and keeps the larger of it and "highScore"; a first game stores its score
 * even if negative. Stages 0, 3, 7 and 11 count games, and stages 6, 9, 13 and 14 track the best
 * single-game score since the stage began. That score must reach 7000, 9000, 10000 or 12000, and
 * it is zeroed when the stage advances. Example: at stage 0 with 4 games stored, this game makes
 * 5, 5 > 4, so the first dialog shows and the stage becomes 1.
 */
protected void gameOver(){
	callAlert = false;
	gameOverLayout.setVisibility(View.VISIBLE);
	gameLayout.setVisibility(View.INVISIBLE);
	gameStreak=0;
	gameOverScore.setText("You got " + score); 
	SharedPreferences.Editor editor = myPrefs.edit();
	if(myPrefs.getInt("highScore", -1) == -1){
		editor.putInt("highScore", score);
		editor.commit();
	} else if(myPrefs.getInt("highScore", 0) < score){
		editor.putInt("highScore", score);
		editor.commit();
	}
	int stage = myPrefs.getInt("numChallengesCompleted", -1);
	// The first game ever stores 1 whatever the stage, so the stage-based count starts with the
	// next game.
	if(myPrefs.getInt("gamesPlayed", -1) == -1){
		editor.putInt("gamesPlayed", 1);
		editor.commit();
		gamesPlayed=1;
	} else{
		if(stage==0 || stage==3 || stage==7 || stage==11){
			gamesPlayed = myPrefs.getInt("gamesPlayed", 0);
			gamesPlayed++;
			editor.putInt("gamesPlayed", gamesPlayed);
			editor.commit();
		}
		if(stage==6 || stage==9 || stage == 13 || stage==14){
			int high = myPrefs.getInt("challengeHighScore", 0);
			switch(stage){
			case 6:
				if(score>high){
					high = score;
					editor.putInt("challengeHighScore", high);
					editor.commit();
				} 
				// Tests the best score kept during the stage, not just this game's score.
				if(high>=7000){
					editor.putInt("challengeHighScore", 0);
					editor.putInt("numChallengesCompleted", stage+1);
					editor.commit();
					DialogFragment newFragment = new ChallengeSevenDialogFragment();
					newFragment.show(getFragmentManager(), "seven");
				}
				break;
			case 9:
				if(score>high){
					high = score;
					editor.putInt("challengeHighScore", high);
					editor.commit();
				} 
				if(high>=9000){
					editor.putInt("challengeHighScore", 0);
					editor.putInt("numChallengesCompleted", stage+1);
					editor.commit();
					DialogFragment newFragment = new ChallengeTenDialogFragment();
					newFragment.show(getFragmentManager(), "ten");
				}
				break;
			case 13:
				if(score>high){
					high = score;
					editor.putInt("challengeHighScore", high);
					editor.commit();
				} 
				if(high>=10000){
					editor.putInt("challengeHighScore", 0);
					editor.putInt("numChallengesCompleted", stage+1);
					editor.commit();
					DialogFragment newFragment = new ChallengeFourteenDialogFragment();
					newFragment.show(getFragmentManager(), "fourteen");
				}
				break;
			case 14:
				if(score>high){
					high = score;
					editor.putInt("challengeHighScore", high);
					editor.commit();
				} 
				if(high>=12000){
					editor.putInt("challengeHighScore", 0);
					editor.putInt("numChallengesCompleted", stage+1);
					editor.commit();
					DialogFragment newFragment = new ChallengeFifteenDialogFragment();
					newFragment.show(getFragmentManager(), "fifteen");
				}
				break;
			}
		}
	}
	// Re-read so this switch sees any stage advance made by the score checks above.
	int stageNow = myPrefs.getInt("numChallengesCompleted", -1);
	Log.d("DEBUG", "" + gamesPlayed);
	switch(stageNow){
	case 0:
		if(gamesPlayed>4){
			DialogFragment newFragment = new ChallengeOneDialogFragment();
			newFragment.show(getFragmentManager(), "one");
			gamesPlayed = 0;
			editor.putInt("numChallengesCompleted", stageNow+1);
			editor.putInt("gamesPlayed", 0);
			editor.commit();
		} else{
			displayInterstitial();
		}
		break;
	case 3:
		if(gamesPlayed>9){
			DialogFragment newFragment = new ChallengeFourDialogFragment();
			newFragment.show(getFragmentManager(), "four");
			gamesPlayed = 0;
			editor.putInt("numChallengesCompleted", stageNow+1);
			editor.putInt("gamesPlayed", 0);
			editor.commit();
		} else{
			displayInterstitial();
		}
		break;
	case 7:
		if(gamesPlayed>14){
			DialogFragment newFragment = new ChallengeEightDialogFragment();
			newFragment.show(getFragmentManager(), "eight");
			gamesPlayed = 0;
			editor.putInt("numChallengesCompleted", stageNow+1);
			editor.putInt("gamesPlayed", 0);
			editor.commit();
		} else{
			displayInterstitial();
		}
		break;
	case 11:
		if(gamesPlayed>19){
			DialogFragment newFragment = new ChallengeTwelveDialogFragment();
			newFragment.show(getFragmentManager(), "twelve");
			gamesPlayed = 0;
			editor.putInt("numChallengesCompleted", stageNow+1);
			editor.putInt("gamesPlayed", 0);
			editor.commit();
		} else{
			displayInterstitial();
		}
		break;
	default:
		displayInterstitial();
		break;
	}

}

/**
 * Leaves the title for the game layout; openBank rereads the word file and resets the score,
 * counter and streak before drawing the first question.
 */
public void openGameActivity(View view) {
	titleLayout.setVisibility(View.INVISIBLE);
	gameLayout.setVisibility(View.VISIBLE);
	try {
		openBank();
	} catch (IOException e) {
		Toast.makeText(getApplicationContext(), "Problems: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}

/**
 * Example: randInt(1, 4) calls nextInt(4), which returns 0 to 3, and adding 1 gives 1 to 4.
 */
protected static int randInt(int min, int max) {

    // NOTE: Usually this should be a field rather than a method
    // variable so that it is not re-seeded every call.
    Random rand = new Random();

    // nextInt is normally exclusive of the top value,
    // so add 1 to make it inclusive
    int randomNum = rand.nextInt((max - min) + 1) + min;

    return randomNum;
}


/**
 * A fragment holding a banner AdView.
 */
public static class AdFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AdFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(
                R.layout.fragment_ad, container, false);

        return rootView;
    }

    /**
     * Requests a new ad from AdMob and displays it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is valid here because onCreateView has already returned the inflated layout.
        AdView adView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
        	@Override 
        	public void onAdClosed() {
				super.onAdClosed();
        	}
        });
    }

}

/**
 * The dialogs shown when a challenge is completed, one for each of the TOTAL_CHALLENGES stages.
 */
public static class ChallengeOneDialogFragment extends ChallengeDialogFragment {
	/**
	 * Each subclass passes the text of the challenge it announces to ChallengeDialogFragment; the
	 * number in the name is the stage reached when it is shown, so this one marks moving from
	 * stage 0 to 1.
	 */
	public ChallengeOneDialogFragment() { super("Play 5 games"); }
}
public static class ChallengeTwoDialogFragment extends ChallengeDialogFragment {
	public ChallengeTwoDialogFragment() { super("Get 5 words in a row correct"); }
}
public static class ChallengeThreeDialogFragment extends ChallengeDialogFragment {
	public ChallengeThreeDialogFragment() { super("Get a word right 2 more times"); }
}
public static class ChallengeFourDialogFragment extends ChallengeDialogFragment {
	public ChallengeFourDialogFragment() { super("Play 10 games"); }
}
public static class ChallengeFiveDialogFragment extends ChallengeDialogFragment {
	public ChallengeFiveDialogFragment() { super("Get 8 words in a row correct"); }
}
public static class ChallengeSixDialogFragment extends ChallengeDialogFragment {
	public ChallengeSixDialogFragment() { super("Get a word right 3 more times"); }
}
public static class ChallengeSevenDialogFragment extends ChallengeDialogFragment {
	public ChallengeSevenDialogFragment() { super("Get a score of 7000 or higher"); }
}
public static class ChallengeEightDialogFragment extends ChallengeDialogFragment {
	public ChallengeEightDialogFragment() { super("Play 15 games"); }
}
public static class ChallengeNineDialogFragment extends ChallengeDialogFragment {
	public ChallengeNineDialogFragment() { super("Get a word right 4 more times"); }
}
public static class ChallengeTenDialogFragment extends ChallengeDialogFragment {
	public ChallengeTenDialogFragment() { super("Get a score of 9000 or higher"); }
}
public static class ChallengeElevenDialogFragment extends ChallengeDialogFragment {
	public ChallengeElevenDialogFragment() { super("Get 10 words in a row correct"); }
}
public static class ChallengeTwelveDialogFragment extends ChallengeDialogFragment {
	public ChallengeTwelveDialogFragment() { super("Play 20 games"); }
}
public static class ChallengeThirteenDialogFragment extends ChallengeDialogFragment {
	public ChallengeThirteenDialogFragment() { super("Get a word right 5 more times"); }
}
public static class ChallengeFourteenDialogFragment extends ChallengeDialogFragment {
	public ChallengeFourteenDialogFragment() { super("Get a score of 10000 or higher"); }
}
public static class ChallengeFifteenDialogFragment extends ChallengeDialogFragment {
	public ChallengeFifteenDialogFragment() { super("Get a perfect score of 12000"); }
}

   /**
    * Starts a new game without rereading the word file; gameOver already zeroed gameStreak, and
    * setting counter to 0 makes the old usedQuestions entries count as unused.
    */
   public void replayGame(View view){
	   counter=0;
	   score=0;
	   gameLayout.setVisibility(View.VISIBLE);
	   gameOverLayout.setVisibility(View.INVISIBLE);
	   AdRequest adRequest = new AdRequest.Builder()
		.build();
		interstitial.loadAd(adRequest);
	   newGame();
   }
   /**
    * Shows how many challenges are done, the text of the next one and a percentage bar. Example: 4
    * done gives 4/15 = 0.2667, which is truncated to a progress of 26.
    */
   public void showChallenges(View view){
	   titleLayout.setVisibility(View.INVISIBLE);
	   challengeLayout.setVisibility(View.VISIBLE);
	   gameOverLayout.setVisibility(View.INVISIBLE);
	   TextView numLabel = (TextView)findViewById(R.id.challengeNumberLabel);
	   TextView challengeLabel = (TextView)findViewById(R.id.challengeLabel);
	   SharedPreferences.Editor editor = myPrefs.edit();
	   if(myPrefs.getInt("numChallengesCompleted", -1)==-1){
		   editor.putInt("numChallengesCompleted", 0);
		   editor.commit();
	   } else{
		   completed = myPrefs.getInt("numChallengesCompleted", -1);
	   }
	   completed = myPrefs.getInt("numChallengesCompleted", 0);
	   numLabel.setText("You have completed " + completed + " out of " + TOTAL_CHALLENGES);
	   String challenge = getChallenge(completed);
	   challengeLabel.setText(challenge);
	   float percent = completed/(float)TOTAL_CHALLENGES;
	   int progress = (int) (percent*100);
	   progressBar.setProgress(progress);
	   Log.d("DEBUG", progress + " " + percent);
   }

/**
 * Maps a stage number to the text of its challenge; word-count stages show an absolute target of
 * the frozen best plus 2, 3, 4 or 5. Example: a frozen best of 3 at stage 5 reads "Get a word
 * right 6 times". Stage 15 and above fall to the default message.
 */
private String getChallenge(int index) {
	SharedPreferences.Editor editor = myPrefs.edit();
	int best = myPrefs.getInt("frozenBest", 0);
	// A missing or zero baseline is seeded from the current best, so the shown target and
	// checkHighScoreChallenge, which needs a positive baseline, share the same value.
	if(best<1){
		best = myPrefs.getInt("currentBest", 0);
		editor.putInt("frozenBest", best);
		editor.commit();
	}
	String s;
	switch(index){
	case 0:
		s = "Play 5 games";
		break;
	case 1:
		s = "Get 5 words in a row correct";
		break;
	case 2:
		s = "Get a word right " + (best+2) + " times";
		break;
	case 3:
		s = "Play 10 games";
		break;
	case 4:
		s = "Get 8 words in a row correct";
		break;
	case 5:
		s = "Get a word right " + (best+3) + " times";
		break;
	case 6:
		s = "Get a score of 7000 or higher";
		break;
	case 7:
		s = "Play 15 games";
		break;
	case 8:
		s = "Get a word right " + (best+4) + " times";
		break;
	case 9:
		s = "Get a score of 9000 or higher";
		break;
	case 10:
		s = "Get 10 words in a row correct";
		break;
	case 11:
		s = "Play 20 games";
		break;
	case 12:
		s = "Get a word right " + (best+5) + " times";
		break;
	case 13:
		s = "Get a score of 10000 or higher";
		break;
	case 14:
		s = "Get a perfect score of 12000";
		break;
	default:
		s = "New challenges are coming soon!";
		break;
	}
	return s;
}
}
