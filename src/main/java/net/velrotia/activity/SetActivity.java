/*
 * Shows a checkbox that switches the stored "isTest" preference after asking for confirmation.
 * Confirming saves the new value, removes the stored login fields and opens LoginActivity.
 * Cancelling or declining restores the box from the saved preference, and onResume resyncs it on
 * every return.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

import net.velrotia.util.PreferenceUtil;

public class SetActivity extends ActionBarActivity {
    private CheckBox testcheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        testcheck = (CheckBox) findViewById(R.id.testCheckBox);
        // A missing key reads as false.
        boolean isChecked = PreferenceUtil.getInstance(this).get().getBoolean("isTest", false);
        if (isChecked) {
            testcheck.setChecked(isChecked);
        }

        testcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled its own state when onClick runs, so c.isChecked()
                // is the value the user asked for.
                final CheckBox c = (CheckBox) v;


                AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
                builder.setMessage("确实要切换运行环境吗？")
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Back press or an outside tap discards the toggle by reloading
                                // the saved value.
                                c.setChecked(PreferenceUtil.getInstance(SetActivity.this).get().getBoolean("isTest", false));
                            }
                        })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // commit writes synchronously before the login screen
                                        // starts; userId, username and loginDate are removed, so
                                        // no saved login survives the switch.
                                        PreferenceUtil.getInstance(SetActivity.this).get().edit()
                                                .putBoolean("isTest", c.isChecked()).remove("userId").remove("username").remove("loginDate").commit();
                                        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                })

                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Flips the box back, then dialog.cancel() also fires the
                                        // OnCancelListener, which sets it from preferences again;
                                        // both leave the saved value.
                                        c.setChecked(!c.isChecked());
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so the box matches the saved value even if it changed elsewhere.
        boolean checked = PreferenceUtil.getInstance(this).get().getBoolean("isTest", false);
        if (checked) {
            testcheck.setChecked(true);
        } else {
            testcheck.setChecked(false);
        }

        super.onResume();
    }
}
