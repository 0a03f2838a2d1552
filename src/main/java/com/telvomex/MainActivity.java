/*
 * Home screen: it loads a banner ad, opens the speed test, QR generator and reader screens from
 * three buttons, and switches the button labels and options menu between Turkish and English. The
 * chosen language lives in the static globalLanguage, which the other screens read and overwrite,
 * so this screen reapplies it in onStart. It also drives the static countdown and rewarded ad held
 * by ReklamDene: onCreate loads the ad and starts the countdown, onPause and onResume pause and
 * resume it, and the back key shows the ad when one is loaded.
 */
package com.telvomex;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.telvomex.ui.SpeedTestScreen;

public class MainActivity extends AppCompatActivity {
	AdView addv;
	Button generate, about, reader, speedTest;
	InterstitialAd interstitialAd;
	String myAdd = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd mInterstitialAd;

	Menu menus;
	private boolean gameIsInProgress;
	private long timerMilliseconds;
	private CountDownTimer countDownTimer;
	private AlertDialog enableNotificationListenerAlertDialog;
	/**
	 * Shared by every screen and holds "TR" or "EN" once set; it is null only before the first
	 * screen starts, and then "TR" is taken as the default.
	 */
	public static String globalLanguage;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		addv = findViewById(R.id.adViewMain);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		addv.loadAd(adRequest);
		generate = findViewById(R.id.generateButton);
		reader = findViewById(R.id.readerButton);
		speedTest = findViewById(R.id.speedTest);
		speedTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SpeedTestScreen.class);
				startActivity(i);
			}
		});
		generate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), GenerateQrCode.class);
				startActivity(i);
			}
		});

		reader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ReaderPage.class);
				startActivity(i);
			}
		});
		// The buttons must be found before this point, because setNewLocale sets their text.
		if (globalLanguage != null) {
			setNewLocale(globalLanguage);
		} else {
			globalLanguage = "TR";
		}

		// loadRewardedAd has to run before startGame, which reads rewardedAd.isLoaded() and would
		// fail while rewardedAd is still null; loading also sets isLoading, so startGame does not
		// request a second ad.
		ReklamDene.loadRewardedAd(this, myAdd);
		ReklamDene.startGame();

	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		this.menus = menu;
		// Menu items are addressed by position: 0 is about, 1 is feedback and 2 is the language
		// toggle, whose icon shows the language a tap would switch to.
		if ("TR".equals(globalLanguage)) {
			menu.getItem(0).setTitle("Hakkımızda");
			menu.getItem(1).setTitle("Geri Bildirim");
			menu.getItem(2).setIcon(R.drawable.en);
		} else {
			menu.getItem(0).setTitle("About Us");
			menu.getItem(1).setTitle("Feed Back");
			menu.getItem(2).setIcon(R.drawable.tr);
		}
		return true;
	}


	@Override
	public void onPause() {
		super.onPause();
		ReklamDene.pauseGame();


	}

	@Override
	public void onResume() {
		super.onResume();
		if (!ReklamDene.gameOver && ReklamDene.gamePaused) {
			ReklamDene.resumeGame();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Another screen may have changed the language while this one was stopped, so the labels
		// and menu are brought back in line; menus is null on the first start because the options
		// menu is created later.
		if (globalLanguage != null) {
			setNewLocale(globalLanguage);
			if (menus != null) {
				if ("TR".equals(globalLanguage)) {
					menus.getItem(0).setTitle("Hakkımızda");
					menus.getItem(1).setTitle("Geri Bildirim");
					menus.getItem(2).setIcon(R.drawable.en);
				} else {
					menus.getItem(0).setTitle("About Us");
					menus.getItem(1).setTitle("Feed Back");
					menus.getItem(2).setIcon(R.drawable.tr);
				}
			}
		} else {
			globalLanguage = "TR";
		}
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.show_grid) {
			startActivity(new Intent(this, AboutScreen.class));
			return true;

        } else if (item.getItemId() == R.id.feedback) {

			startActivity(new Intent(this, SendFeedBack.class));
			return true;

        } else if (item.getItemId() == R.id.languages) {
			// The current icon decides the switch: the tr icon means English is showing, so
			// Turkish is set and the icon becomes en, and the reverse happens otherwise.
			if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.tr).getConstantState())) {
				setNewLocale("TR");
				menus.getItem(0).setTitle("Hakkımızda");
				menus.getItem(1).setTitle("Geri Bildirim");
				item.setIcon(R.drawable.en);
			} else {
				setNewLocale("EN");
				menus.getItem(0).setTitle("About Us");
				menus.getItem(1).setTitle("Feed Back");
				item.setIcon(R.drawable.tr);

			}


		}

		return super.onOptionsItemSelected(item);
	}

	private void setNewLocale(final String lang) {

		if ("TR".equals(lang)) {
			generate.setText(R.string.TRQRgenerateBTN);
			reader.setText(R.string.TRConnectBTN);
			speedTest.setText(R.string.TRSpeedBTN);
			globalLanguage = "TR";
		} else {
			generate.setText(R.string.ENQRgenerateBTN);
			reader.setText(R.string.ENConnectBTN);
			speedTest.setText(R.string.ENSpeedBTN);
			globalLanguage = "EN";
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so it never reaches the default handling; when a
		// rewarded ad is ready it is shown, and closing it loads a new one for the next press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ReklamDene.rewardedAd.isLoaded()) {
				RewardedAdCallback adCallback = new RewardedAdCallback() {
					@Override
					public void onRewardedAdOpened() {
						// Ad opened.
					}

					@Override
					public void onRewardedAdClosed() {
						ReklamDene.loadRewardedAd(MainActivity.this, myAdd);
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
				ReklamDene.rewardedAd.show(this, adCallback);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
