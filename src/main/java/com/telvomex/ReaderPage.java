/*
 * Camera screen that scans for barcodes of any format and opens ConnectionPage with the raw value
 * of the first code found, passed as the extra "veri". A detector and camera source are built anew
 * in each onResume and the source is released in onPause, so every return to this screen starts a
 * fresh scan. The preview starts from the surface callback when the CAMERA permission is already
 * held, or from onRequestPermissionsResult after the user grants it. Labels and toasts follow
 * MainActivity.globalLanguage, which the options menu can toggle.
 */
package com.telvomex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class ReaderPage extends AppCompatActivity {

	SurfaceView surfaceView;
	TextView txtBarcodeValue;
	/**
	 * Request code that ties the camera permission request to its result callback.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 201;
	private BarcodeDetector barcodeDetector;
	private CameraSource cameraSource;
	private SurfaceHolder.Callback surfaceCallback;
	/**
	 * Holds the raw value of the last code handed to ConnectionPage.
	 */
	String intentData = "";
	Menu menus;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_barcode);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		initViews();
	}

	private void initViews() {
		txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
		// The label starts as the "nothing detected" text, and setNewLocale sets it again in
		// onStart.
		String text = "TR".equals(MainActivity.globalLanguage) ? "Qr Kod Tespit Edilemedi" : "No Qr Code Detected";
		txtBarcodeValue.setText(text);
		surfaceView = findViewById(R.id.surfaceView);

	}

	private void initialiseDetectorsAndSources() {
		String message = "TR".equals(MainActivity.globalLanguage) ? "Tarama Başlatıldı" : "Scan Initiated";
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

		// Built here rather than in onCreate because onPause releases the camera source, so each
		// resume needs a new detector and source pair.
		barcodeDetector = new BarcodeDetector.Builder(this)
				.setBarcodeFormats(Barcode.ALL_FORMATS)
				.build();
		// Asks for a 1920 by 1080 preview with autofocus, feeding each frame to the detector built
		// just above.
		cameraSource = new CameraSource.Builder(this, barcodeDetector)
				.setRequestedPreviewSize(1920, 1080)
				.setAutoFocusEnabled(true)
				.build();
		// The callback of the previous resume is replaced, so the callbacks do not pile up.
		surfaceView.getHolder().removeCallback(surfaceCallback);
		surfaceCallback = new SurfaceHolder.Callback() {
			@Override

			public void surfaceCreated(final SurfaceHolder holder) {
				try {

					// The camera starts only once the surface exists and the CAMERA permission is
					// already held. Otherwise permission is requested under code 201, and the
					// preview starts from onRequestPermissionsResult once it is granted.
					if (ActivityCompat.checkSelfPermission(ReaderPage.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						cameraSource.start(surfaceView.getHolder());
					} else {
						ActivityCompat.requestPermissions(ReaderPage.this, new
								String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(final SurfaceHolder holder) {
				cameraSource.stop();
			}
		};
		surfaceView.getHolder().addCallback(surfaceCallback);

		// The processor is fed from the camera's frame processing, off the main thread, which is
		// why the screen change below is posted to a view.
		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

			@Override
			public void release() {
				// Runs when the detector is released and shows the completion toast in the current
				// language.
				String message = "TR".equals(MainActivity.globalLanguage) ? "Qr Kod Okuma İşlemi Tamamlandı" : "QR code reading completed";
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}

			// Set by the first detection, so a code seen in several frames opens one result screen.
			// Each resume builds a new processor, which scans again.
			private boolean sent;

			@Override
			public void receiveDetections(final Detector.Detections<Barcode> detections) {
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();
				// A frame with no codes is ignored; with several codes in one frame, valueAt(0)
				// takes whichever the array holds first.
				if (barcodes.size() != 0 && !sent) {
					sent = true;
					txtBarcodeValue.post(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(ReaderPage.this, ConnectionPage.class);
							// Read on the main thread just before the screen starts, so intentData
							// always matches the extra that is sent.
							intentData = barcodes.valueAt(0).rawValue;
							intent.putExtra("veri", intentData);
							startActivity(intent);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Frees the camera, which is why onResume rebuilds the source before it is used again.
		cameraSource.release();
	}

	/**
	 * The surface already exists when the camera is granted, so surfaceCreated does not run again:
	 * the preview is started here, posted so that it runs after onResume has built the new source.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted permission dialog delivers empty arrays, so the length is checked before
		// the first result is read.
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			surfaceView.post(new Runnable() {
				@Override
				public void run() {
					try {
						cameraSource.start(surfaceView.getHolder());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onStart, so the toast and labels use the language that onStart applied.
		initialiseDetectorsAndSources();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		this.menus = menu;
		// Same positional layout as MainActivity: items 0 and 1 are titled, and item 2's icon
		// shows the language a tap would switch to.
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

			startActivity(new Intent(this, SendFeedBack.class));
			return true;
        } else if (item.getItemId() == android.R.id.home) {
			// The up arrow closes this screen, and control still passes on to the superclass
			// handler below.
			finish();
		} else if (item.getItemId() == R.id.languages) {
			// A tr icon means English is current, so Turkish is set and the icon turns to en;
			// otherwise English is set.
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

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies a language chosen on another screen; when globalLanguage is null nothing
		// changes and the onCreate label stays.
		if (MainActivity.globalLanguage != null) {
			setNewLocale(MainActivity.globalLanguage);
			if (menus != null) {
				if ("TR".equals(MainActivity.globalLanguage)) {
					menus.getItem(0).setTitle("Hakkımızda");
					menus.getItem(1).setTitle("Geri Bildirim");
					menus.getItem(2).setIcon(R.drawable.en);
				} else {
					menus.getItem(0).setTitle("About Us");
					menus.getItem(1).setTitle("Feed Back");
					menus.getItem(2).setIcon(R.drawable.tr);
				}
			}
		}
	}

	/**
	 * Besides storing the shared language, it only resets the status label to its "no code
	 * detected" text in that language.
	 */
	private void setNewLocale(final String lang) {

		if ("TR".equals(lang)) {
			MainActivity.globalLanguage = "TR";
			txtBarcodeValue.setText("Qr Kod Tespit Edilemedi");
		} else {
			MainActivity.globalLanguage = "EN";
			txtBarcodeValue.setText("No Qr Code Detected");
		}

	}
}
