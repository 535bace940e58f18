/*
 * Shows a native ad in the screen's ad slot and waits for the user to pick one of two buttons.
 * Exit ends the whole task's stack of screens and Cancel closes only this one. The ad is requested
 * once in onCreate, and nothing here reloads it.
 */
package com;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

/**
 * Asks before leaving the app: Exit closes every screen of the task, Cancel returns.
 */
public class BackPowerfulActivity extends InterstitialBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_back);
        // The cast requires the slot in libs_activity_back to be a RelativeLayout. Any other view
        // type throws ClassCastException when the screen is created.
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);

        findViewById(R.id.libs_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and every activity below it in the current
                // task that has the same affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.libs_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes only this screen, so the user returns to the screen underneath.
                finish();
            }
        });
    }
}
