/*
 * Gates entry to MainActivity on the storage and camera permissions. Two switches mirror those
 * permissions. Turning one on issues a request (code 1 for storage, 2 for camera), and
 * onRequestPermissionsResult sets the switch from the answer. A denial opens a dialog that can ask
 * again or turn both switches off. The continue button opens MainActivity only when both switches
 * are on, and onCreate opens it right away when both permissions are already granted.
 */
package com.telvomex;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

public class InitialPage extends AppCompatActivity {

    /**
     * Continue reads these switches rather than querying permissions again, so the switches have
     * to follow each request's result.
     */
    Switch switchStore, switchCam;
    Button continueBtn;
    private AlertDialog enableNotificationListenerAlertDialog;
    AdView addv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_page);


        switchStore=findViewById(R.id.swtchStore);
        switchCam=findViewById(R.id.swtchCam);
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The switches are checked before their listeners are attached, so this does not
            // trigger a permission request. MainActivity is started without finishing this
            // activity, so this screen stays below it in the back stack.
            switchCam.setChecked(true);
            switchStore.setChecked(true);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }

        switchStore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on asks for storage, even when it is already granted, so the
                // result sets the switch; turning it off asks nothing. Request code 1 means storage
                // throughout this class.
                if (isChecked && ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InitialPage.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                } else if (isChecked) {
                    ActivityCompat.requestPermissions(InitialPage.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }

        });

        switchCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Follows the same pattern as the storage switch, with CAMERA and request code 2.
                if (isChecked && ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InitialPage.this,
                                new String[]{Manifest.permission.CAMERA},
                                2);
                } else if (isChecked) {
                    ActivityCompat.requestPermissions(InitialPage.this,
                            new String[]{Manifest.permission.CAMERA},
                            2);
                }
            }

        });

        continueBtn = findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both switches must be on. Every other combination shows the same fixed toast.
                if (switchStore.isChecked() &&  switchCam.isChecked()) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Bildirimlere izin verilmediğiz için devam edemezsiniz", Toast.LENGTH_LONG).show();
                }
            }
        });

    }





    /**
     * Builds, but does not show, the dialog offered after a denial. Yes re-requests the permission
     * matching requestCode (1 for storage, 2 for camera); any other code does nothing. No unchecks
     * both switches, and their listeners then make no request because they only act when checked.
     */
    private AlertDialog buildNotificationServiceAlertDialog(final int requestCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("IZINLER");
        alertDialogBuilder.setMessage("Uygulamanın düzgün çalışabilmesi için gerekli izinlerin verilmesi gerek");
        alertDialogBuilder.setPositiveButton("EVET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                /**
                 *  If the user clicks on OK, request the permission for the given code again
                 */
                if (requestCode == 1) {
                    ActivityCompat.requestPermissions(InitialPage.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else if (requestCode == 2) {
                    ActivityCompat.requestPermissions(InitialPage.this,
                            new String[]{Manifest.permission.CAMERA},
                            2);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switchStore.setChecked(false);
                switchCam.setChecked(false);
                Toast.makeText(getApplicationContext(), "Bildirimlere izin verilmediğiz için devam edemezsiniz", Toast.LENGTH_LONG).show();
            }
        });
        return alertDialogBuilder.create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Each request asks for a single permission, so only grantResults[0] is read. An empty
        // array, as on cancellation, counts as a denial.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Dosya Erişim Yetkileri Alınmıştır", Toast.LENGTH_LONG).show();
                    // Setting a switch to the state it already has fires no listener, so
                    // confirming a grant does not loop into another request. On denial, the
                    // unchecked state likewise requests nothing.
                    switchStore.setChecked(true);
                } else {
                    Toast.makeText(getApplicationContext(), "Dosya Erişim Yetkileri Alınamamıştır!", Toast.LENGTH_LONG).show();
                    switchStore.setChecked(false);
                    // Every denial builds a new dialog and replaces the reference held in the
                    // field.
                    enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog(1);
                    enableNotificationListenerAlertDialog.show();
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera results get the same grant and denial handling as storage, including
                    // the retry dialog for code 2.
                    switchCam.setChecked(true);
                    Toast.makeText(getApplicationContext(), "Kamera Kullanım Yetkileri Alınmıştır", Toast.LENGTH_LONG).show();
                } else {
                    switchCam.setChecked(false);
                    Toast.makeText(getApplicationContext(), "Kamera Kullanım Yetkileri Alınamamıştır", Toast.LENGTH_LONG).show();
                    enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog(2);
                    enableNotificationListenerAlertDialog.show();
                }
                break;
            }
        }
    }
}
