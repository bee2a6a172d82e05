// PLACEHOLDER: owned by s3, removed at merge
package com.synora.android.firebot.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.firebot.presenter.FirebotPresenter;

public class FirebotActivity extends AppCompatActivity {

    public static Intent getCallingIntent(Context packageContext, FirebotPresenter.View.LaunchSource launchSource) {
        return null;
    }
}
