/*
 * Shows the guess guide screen and leaves it through toMain or toGuess; each one starts the next
 * activity and then finishes this one. toMain uses a custom transition, and toGuess sets
 * FROM_GUIDE to true on its intent.
 */
package com.netease.money.i.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.guess.GuessActivity;

public class GuessLaunchActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.guess_guide);

    }


    public void toMain(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.bg_exit_anim);
        finish();
    }

    public void toGuess(View view) {
        Intent intent = new Intent(this, GuessActivity.class);
        intent.putExtra("FROM_GUIDE",true);
        startActivity(intent);
        finish();
    }
}
