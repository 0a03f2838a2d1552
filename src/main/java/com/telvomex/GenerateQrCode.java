/*
 * Lets the user enter a Wi-Fi network name and password, pick a security type from a spinner, and
 * turns them into a Wi-Fi QR code shown in an ImageView. The start button builds the payload with
 * generateInputValue, encodes it with TextToImageEncode and reveals the share button. Save stores
 * the last encoded bitmap through CapturePhotoUtils.insertImage, while share snapshots the whole
 * idForSaveView layout and sends it through a chooser. Returning from that chooser with request
 * code 800 shows a rewarded ad. Texts, toasts and menu titles switch between Turkish and English
 * from the static MainActivity.globalLanguage, which setNewLocale both reads and rewrites.
 */
package com.telvomex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class GenerateQrCode extends AppCompatActivity {
    String TAG = "GenerateQRCode";
    EditText genSsid,genPass;
    /**
     * Trimmed field values stored by each start click. Clear empties them, and save refuses to run
     * while either is null or empty.
     */
    String  inputSSid,inputType,inputPass;
    ImageView qrImage;
    Button start,clear,save,shared;

    /**
     * Side length in pixels requested from the encoder for both dimensions, and also the row
     * stride used when copying pixels into the bitmap.
     */
    public static final int QRcodeWidth = 600;
    Spinner ssidType;
    private AlertDialog enableNotificationListenerAlertDialog;
    private CheckBox checkbox;
    Menu menus;
    /**
     * Last QR bitmap produced by start. Save writes this bitmap, not the on-screen layout.
     */
    Bitmap bitmap;
    /**
     * Uri returned by the most recent insertImage call, from either save or share.
     */
    Uri url;
    /**
     * Layout captured by getBitmapFromView when sharing, so the shared image is whatever this view
     * draws, not only the raw QR bitmap.
     */
    LinearLayout idForSaveView;

    AdView addv;
    String addID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addv =findViewById(R.id.adViewGeneratePage);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner request is built and loaded right after initialize is called, without waiting
        // for its empty completion callback.
        AdRequest adRequest = new AdRequest.Builder().build();
        addv.loadAd(adRequest);

        qrImage = findViewById(R.id.QR_Image);
        genSsid = findViewById(R.id.gen_ssid);
        genPass = findViewById(R.id.gen_pass);
        start = findViewById(R.id.start);
        save = findViewById(R.id.save);
        clear = findViewById(R.id.clear);
        ssidType = findViewById(R.id.spinnerSSDIType);
        shared= findViewById(R.id.btnShared);
        // Hidden until a start click produces a non-null bitmap; clear hides it again.
        shared.setVisibility(View.INVISIBLE);
        idForSaveView = findViewById(R.id.idForSaveView);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Emptying the cached values as well as the fields makes a later save click
                    // show the should-be-created toast instead of writing the previous bitmap.
                    genPass.getText().clear();
                    genSsid.getText().clear();
                    inputSSid="";
                    inputPass="";
                    // Resource id 0 removes the current image from the view.
                    qrImage.setImageResource(0);
                    shared.setVisibility(View.INVISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                    String errorLabel="ERROR->";
                    // Any value other than "TR", including null, keeps the English label; the same
                    // check picks the language of each message below.
                    if("TR".equals(MainActivity.globalLanguage)){
                        errorLabel="HATA->";
                    }
                    Toast.makeText(getApplicationContext(), errorLabel+e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });

        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is rendered into a fresh bitmap on each click, so the shared picture
                // matches what is currently laid out.
                Bitmap b= getBitmapFromView(idForSaveView);
                try{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The returned Uri becomes the stream handed to the chooser as a PNG.
                    url = CapturePhotoUtils.insertImage(getContentResolver(),b, "QrCode2Wifi", "QrCode2Wifi");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, url);
                    intent.setType("image/png");
                    String titleShare ="Sharing";
                    if("TR".equals(MainActivity.globalLanguage)){
                        titleShare ="Paylaşılıyor";
                    }

                    // Request code 800 is the value onActivityResult matches to show the rewarded
                    // ad once the chooser returns.
                    startActivityForResult(Intent.createChooser(intent,titleShare),800);
                }catch (Exception e){
                    e.printStackTrace();
                    String errorLabel="ERROR->";
                    if("TR".equals(MainActivity.globalLanguage)){
                        errorLabel="HATA->";
                    }
                    Toast.makeText(getApplicationContext(), errorLabel+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                        // Both values are trimmed and stored before validation, so the cached
                        // values are updated even when the inputs turn out to be incomplete.
                        inputSSid = genSsid.getText().toString().trim();
                        inputPass = genPass.getText().toString().trim();

                        // Encoding needs a non-empty SSID, a non-empty password and a selected
                        // spinner item; that item's string form becomes the type field of the
                        // payload.
                        if (inputSSid.length() > 0 && inputPass.length() > 0 && ssidType.getSelectedItem()!=null) {
                            inputType=String.valueOf( ssidType.getSelectedItem());
                            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                            Display display = manager.getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            int width = point.x;
                            int height = point.y;
                            int smallerDimension = width < height ? width : height;
                            smallerDimension = smallerDimension * 3 / 4;

                            String qrInputText =generateInputValue(inputSSid,inputType,inputPass);
                            try {
                                bitmap = TextToImageEncode(qrInputText);
                                // A null result means the encoder rejected the text with
                                // IllegalArgumentException, and the image and share button are
                                // then left as they were.
                                if (bitmap!=null) {
                                    qrImage.setImageBitmap(bitmap);
                                    shared.setVisibility(View.VISIBLE);
                                }
                            } catch (WriterException e) {
                                // A WriterException is only printed. The user sees no message, and
                                // the previous image stays.
                                e.printStackTrace();

                            }
                        } else {

                            // Only one field is flagged per click. An empty SSID takes priority;
                            // otherwise the password gets the error. The password is also flagged
                            // when both fields are filled but no type is selected.
                            if (inputSSid.length() <= 0) {
                                genSsid.setError("Required");
                            } else {
                                genPass.setError("Required");
                            }
                        }
                    }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // The check uses the cached values from start rather than bitmap, so a save
                    // after clear is refused even though bitmap still holds the old image.
                    if (inputPass==null || inputPass.length() <=0
                            || inputSSid == null || inputSSid.length() <= 0) {
                        String alertInfo="Qr Code Should Be Created";
                        if("TR".equals(MainActivity.globalLanguage)){
                            alertInfo="Qr Kod Oluşturulmalı";
                        }
                        Toast.makeText(getApplicationContext(), alertInfo, Toast.LENGTH_LONG).show();
                    } else {

                        // A null Uri from insertImage falls back to the should-be-created message
                        // instead of an error.
                        url = CapturePhotoUtils.insertImage(getContentResolver(), bitmap, "QrCode2Wifi", "QrCode2Wifi");
                        String alertInfo="Qr Code Should Be Created";
                        if(url != null){
                            alertInfo="SAVED";
                                if("TR".equals(MainActivity.globalLanguage)){
                                    alertInfo="KAYDEDİLDİ";
                                }
                        } else{
                            if("TR".equals(MainActivity.globalLanguage)){
                                alertInfo="Qr Kod Oluşturulmalı";
                            }
                        }
                        Toast.makeText(getApplicationContext(), alertInfo, Toast.LENGTH_LONG).show();

                    }
                }catch (Exception e){
                    String alertInfo="ERROR->";
                    if("TR".equals(MainActivity.globalLanguage)){
                        alertInfo="HATA->";
                    }
                    Toast.makeText(getApplicationContext(), alertInfo+e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        checkbox = findViewById(R.id.chPass);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    genPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    genPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // This runs only after every view, including checkbox, has been assigned, because
        // setNewLocale writes to all of them.
        if(MainActivity.globalLanguage !=null) {
            setNewLocale(MainActivity.globalLanguage);
        }
        genSsid.requestFocus();
        // Requests a rewarded ad with addID. showRewardedVideo later shows ReklamDene.rewardedAd
        // only if it reports itself loaded.
        ReklamDene.loadRewardedAd(GenerateQrCode.this, addID);
        ReklamDene.startGame();
    }

    /**
     * Builds the Wi-Fi QR payload. For example, SSID "Home", type "WPA" and password "abc" give
     * "WIFI:S:Home;T:WPA;P:abc;;". Values are appended as given, with no escaping.
     */
    private String generateInputValue(String ssid,String type,String pass){
        StringBuilder input=new StringBuilder();
                input.append("WIFI:S:").append(ssid);
                input.append(";").append("T:").append(type);
                input.append(";").append("P:").append(pass).append(";;");
        return input.toString();
    }

    /**
     * Renders a laid-out view into an ARGB_8888 bitmap of its current size. The background
     * drawable is painted first, or white when there is none, so the result has no transparent
     * backdrop; then the view draws itself on top. A view with zero width or height makes
     * Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the shared language each time the screen becomes visible. menus is null until
        // onCreateOptionsMenu has run, so menu titles are only updated here on later starts.
        if(MainActivity.globalLanguage !=null) {
            setNewLocale(MainActivity.globalLanguage);
            if(menus !=null){
                if ("TR".equals(MainActivity.globalLanguage)) {
                    // Items 0 to 2 are taken to be the about, feedback and language entries of
                    // R.menu.main. The language icon shows the flag of the language a tap would
                    // switch to.
                    menus.getItem(0).setTitle("Hakkımızda");
                    menus.getItem(1).setTitle("Geri Bildirim");
                    menus.getItem(2).setIcon(R.drawable.en);
                }else{
                    menus.getItem(0).setTitle("About Us");
                    menus.getItem(1).setTitle("Feed Back");
                    menus.getItem(2).setIcon(R.drawable.tr);
                }
            }
        }

    }



    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the share chooser, whether the image was sent or the chooser was
        // cancelled, leads to the ad, because resultCode is not checked.
        switch (requestCode) {
            case 800:
                showRewardedVideo();
                break;
        }
    }

    /**
     * Shows the rewarded ad only if one is loaded; otherwise nothing happens. Closing the ad
     * requests the next one with the same addID, so a later share can show another.
     */
    public void showRewardedVideo() {
        if (ReklamDene.rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    ReklamDene.loadRewardedAd(GenerateQrCode.this,addID);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                }
            };
            ReklamDene.rewardedAd.show(GenerateQrCode.this, adCallback);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses on every onPause. onResume resumes only when the state is paused and not over.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so that onStart and the language toggle can retitle the items later.
        menus=menu;
        if ("TR".equals(MainActivity.globalLanguage)) {
            menus.getItem(0).setTitle("Hakkımızda");
            menus.getItem(1).setTitle("Geri Bildirim");
            menu.getItem(2).setIcon(R.drawable.en);
        }else{
            menus.getItem(0).setTitle("About Us");
            menus.getItem(1).setTitle("Feed Back");
            menu.getItem(2).setIcon(R.drawable.tr);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.show_grid) {
            Intent intent = new Intent(this, AboutScreen.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.feedback) {
            Intent intent = new Intent(this, SendFeedBack.class);
            startActivity(intent);
            return true;
        }

        // Up navigation finishes this activity and still falls through to the superclass call
        // below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }else if(item.getItemId() == R.id.languages){
            // The icon is compared with the tr drawable by constant state. If they match, the
            // screen switches to Turkish and the icon flips to en; otherwise it switches to
            // English and the icon returns to tr.
            if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.tr).getConstantState())) {
                setNewLocale("TR");
                menus.getItem(0).setTitle("Hakkımızda");
                menus.getItem(1).setTitle("Geri Bildirim");
                item.setIcon(R.drawable.en);
            }else{
                setNewLocale("EN");
                menus.getItem(0).setTitle("About Us");
                menus.getItem(1).setTitle("Feed Back");
                item.setIcon(R.drawable.tr);
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Encodes value as a QR code and colors each module. Returns null when the encoder throws
     * IllegalArgumentException. WriterException is passed to the caller.
     */
    Bitmap TextToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            // The null hints argument leaves the margin and error-correction level at the
            // encoder's defaults.
            bitMatrix = new MultiFormatWriter().encode(
                    value, BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        // Pixels are filled row by row, so module (x, y) lands at y * width + x; in a 600-wide
        // matrix, (5, 2) goes to index 1205. Set modules get colorPrimaryDark and unset ones get
        // splashBackground, and both colors are read from resources for every module.
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.colorPrimaryDark):getResources().getColor(R.color.splashBackground);
            }
        }
        // ARGB_4444 stores each pixel in 16 bits, using half the memory of ARGB_8888 at lower
        // color precision.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The stride is QRcodeWidth, which matches the row length only while the matrix is
        // QRcodeWidth wide.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


    /**
     * Applies Turkish strings only for exactly "TR"; any other value, null included, gets English.
     * It writes the chosen code back to MainActivity.globalLanguage, so the shared value always
     * ends as "TR" or "EN". All six views it touches must already be assigned.
     */
    private void setNewLocale(String language) {
        if ("TR".equals(language)) {

            start.setText(R.string.TRgenerateBTN);
            save.setText(R.string.TRkaydetBTN);
            clear.setText(R.string.TRtemizleBTN);
            genSsid.setHint(R.string.TRwifiad);
            genPass.setHint(R.string.TRsifre);

           checkbox.setText(R.string.TRsifregizle);
            MainActivity.globalLanguage="TR";
        } else {

            start.setText(R.string.ENgenerateBTN);
            save.setText(R.string.ENkaydetBTN);
            clear.setText(R.string.ENtemizleBTN);
            genSsid.setHint(R.string.ENwifiad);
            genPass.setHint(R.string.ENsifre);

            checkbox.setText(R.string.ENsifregizle);
            MainActivity.globalLanguage="EN";
        }
    }




}
