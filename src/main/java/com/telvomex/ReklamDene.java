/*
 * Holds in static fields a countdown and a rewarded ad that MainActivity drives as well, and is
 * itself a screen with a button that shows the ad. startGame starts a COUNTER_TIME-second
 * countdown whose ticks store the seconds left in timeRemaining; pauseGame cancels it, and
 * resumeGame builds a new one from timeRemaining. onFinish sets gameOver, so onResume does not
 * restart it. loadRewardedAd replaces rewardedAd unless a loaded ad is waiting, and each closed ad
 * triggers a new load.
 */
package com.telvomex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ReklamDene extends Activity {

	private Button showVideoButton;
	public static boolean gamePaused;
	public static boolean isLoading;
	public static boolean gameOver;
	public static long timeRemaining;
	/**
	 * Application context saved by onCreate here; startGame uses it when it has to load an ad.
	 */
	public static Context cnt;

	// Your ad unit id.
	public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

	// The number of seconds in the game.
	public static final long COUNTER_TIME = 10;

	public static final int GAME_OVER_REWARD = 1;

	public static RewardedAd rewardedAd;


	// A Countdown timer
	public static CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reklam_dene);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		cnt = getApplicationContext();

		// Load the rewarded ad.
		loadRewardedAd(this, AD_UNIT_ID);

		// Initialize the button.

		showVideoButton = findViewById(R.id.show_video_button);
		showVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRewardedVideo();
			}
		});
		startGame();
	}


	@Override
	public void onPause() {
		super.onPause();
		pauseGame();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume the game if it was paused.
		if (!gameOver && gamePaused) {
			resumeGame();
		}
	}

	/**
	 * Needs createTimer to have run first, since countDownTimer is only set there.
	 */
	public static void pauseGame() {
		countDownTimer.cancel();
		gamePaused = true;
	}

	public static void resumeGame() {
		// Resumes in whole seconds: with 2,300 ms left, timeRemaining had stored 3, so the new
		// timer runs 3,000 ms.
		createTimer(timeRemaining);
		gamePaused = false;
	}

	public static void loadRewardedAd(Context cnt, String adUnitId) {
		// A loaded ad not yet shown is kept, so repeated calls do not throw away a ready ad.
		if (rewardedAd == null || !rewardedAd.isLoaded()) {
			rewardedAd = new RewardedAd(cnt, adUnitId);
			isLoading = true;
			rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
				@Override
				public void onRewardedAdLoaded() {
					// Ad successfully loaded.
					isLoading = false;
				}

				@Override
				public void onRewardedAdFailedToLoad(int errorCode) {
					// Ad failed to load.
					isLoading = false;
				}
			});
		}
	}


	public static void startGame() {
		// Load the ad if needed and start the timer.
		if (!rewardedAd.isLoaded() && !isLoading) {
			loadRewardedAd(cnt, AD_UNIT_ID);
		}
		// The countdown always restarts at COUNTER_TIME seconds.
		createTimer(COUNTER_TIME);
		gamePaused = false;
		gameOver = false;
	}

	// Create the count down timer.
	public static void createTimer(long time) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// The time is converted from seconds to milliseconds, and the timer ticks every 50 ms.
		countDownTimer = new CountDownTimer(time * 1000, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 9,950 ms gives 9 + 1 = 10, and 950 ms gives 1.
				timeRemaining = ((millisUntilFinished / 1000) + 1);
			}

			@Override
			public void onFinish() {
				rewardedAd.isLoaded();

				gameOver = true;
			}

		};
		countDownTimer.start();
	}

	public void showRewardedVideo() {

		RewardedAdCallback adCallback = new RewardedAdCallback() {
			@Override
			public void onRewardedAdOpened() {
				// Ad opened.
			}

			@Override
			public void onRewardedAdClosed() {
				// Ad closed.
				loadRewardedAd(cnt, AD_UNIT_ID);
			}

			@Override
			public void onUserEarnedReward(RewardItem reward) {
				// User earned reward.
			}

			@Override
			public void onRewardedAdFailedToShow(int errorCode) {
				// Ad failed to display.
			}

		};
		// Only a loaded ad is shown; otherwise the tap does nothing.
		if (rewardedAd.isLoaded()) {
			rewardedAd.show(this, adCallback);
		}
	}
}
