/*
 * Feedback form that sends the subject and message as an email through the Gmail app, to the
 * address in the "to" field, which is disabled so it cannot be edited. A tap on send first checks
 * that a network is connected or connecting, then that subject and message are both filled in, and
 * only then looks up an email activity and starts it. Button text and hints follow
 * MainActivity.globalLanguage, which the options menu toggles as on the other screens, while the
 * toasts and field errors stay in Turkish.
 */
package com.telvomex;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class SendFeedBack extends AppCompatActivity {
	Button sendBtn;
	EditText messText, subText, toText;
	Menu menus;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.send_feedback);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toText = findViewById(R.id.txtTo);
		subText = findViewById(R.id.txtSubject);
		messText = findViewById(R.id.txtMessage);
		// The recipient stays fixed, and its text becomes the only EXTRA_EMAIL entry.
		toText.setEnabled(false);
		sendBtn = findViewById(R.id.btnSendOK);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (isOnline()) {
					final String emailsList = toText.getText().toString();
					final String subject = subText.getText().toString();
					final String message = messText.getText().toString();
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					// Both fields are checked by length alone, so a subject made only of spaces
					// counts as filled.
					if (subText.length() > 0 && messText.length() > 0) {
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailsList});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
						emailIntent.putExtra(Intent.EXTRA_TEXT, message);
						// This MIME type narrows the matching activities to those that handle
						// email messages.
						emailIntent.setType("message/rfc822");
						try {
							// Send only through the Gmail app, if installed.
							final PackageManager pm = v.getContext().getPackageManager();
							final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
							ResolveInfo best = null;
							// Takes the first match whose activity class name contains
							// "android.gm"; when none matches, no activity is started and the tap
							// has no visible effect.
							for (final ResolveInfo info : matches) {
								if (info.activityInfo.name.contains("android.gm")) {
									best = info;
									break;
								}
							}
							if (best != null) {
								final ComponentName componentName = new ComponentName(best.activityInfo.applicationInfo.packageName, best.activityInfo.name);
								// Setting the component makes the intent explicit, so no app
								// chooser is shown; NEW_TASK lets it start from the view's
								// context.
								emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								emailIntent.setComponent(componentName);

								v.getContext().startActivity(emailIntent);
							}

						} catch (final ActivityNotFoundException ex) {
							Toast.makeText(SendFeedBack.this, "Lütfen mail uygulamasını indiriniz.", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Only one error is set per tap: the subject is flagged first, and the
						// message only once the subject is filled.
						if (subText.length() <= 0) {
							subText.setError("Zorunlu");
						} else {
							messText.setError("Zorunlu");
						}
					}
				} else {
					Toast.makeText(SendFeedBack.this, "Internet kapalı olduğu için gönderim işlemi yapılamamaktadır.", Toast.LENGTH_SHORT).show();

				}
			}
		});


	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 800 shows a thank-you toast; any other result is left to the superclass.
		if (requestCode == 800) {
			Toast.makeText(this, "Geri Bildirim için teşekkür ederiz", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isOnline() {
		final ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and counts as offline; a connection still being set up
		// counts as online.
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		this.menus = menu;
		if ("TR".equals(MainActivity.globalLanguage)) {
			menus.getItem(0).setTitle("Hakkımızda");
			menus.getItem(1).setTitle("Geri Bildirim");
			menu.getItem(2).setIcon(R.drawable.en);
		} else {
			menus.getItem(0).setTitle("About Us");
			menus.getItem(1).setTitle("Feed Back");
			menu.getItem(2).setIcon(R.drawable.tr);
		}
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.show_grid) {
			startActivity(new Intent(this, AboutScreen.class));
			return true;
		} else if (item.getItemId() == R.id.feedback) {

			// Opens a new copy of this form on top of the current one.
			startActivity(new Intent(this, SendFeedBack.class));
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// The up arrow closes the form, and control still reaches the superclass handler.
			finish();
		} else if (item.getItemId() == R.id.languages) {
			// As in MainActivity, a tr icon means English is current, so Turkish is set and the
			// icon becomes en.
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

	/**
	 * Updates only the send button text and the two hints, not the toasts or errors, and stores
	 * the choice for the other screens.
	 */
	private void setNewLocale(final String lang) {
		if ("TR".equals(lang)) {
			sendBtn.setText("Gönder");
			subText.setHint("Konu");
			messText.setHint("Mesajınız..");
			MainActivity.globalLanguage = "TR";
		} else {
			sendBtn.setText("Send");
			subText.setHint("Subject");
			messText.setHint("Messages..");
			MainActivity.globalLanguage = "EN";
		}
	}
}
