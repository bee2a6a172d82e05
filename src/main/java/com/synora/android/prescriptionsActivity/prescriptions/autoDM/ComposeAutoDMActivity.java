/*
 * Lets the user write or edit one auto DM text and returns it to the calling activity as a result.
 * The caller sends an index, an id and an optional starting message in the launch intent. The done
 * button echoes the index and id back unchanged with the typed text, so the caller can match the
 * result to its entry. Empty text is refused with a snackbar, and the close button finishes
 * without setting a result.
 */
package com.synora.android.prescriptionsActivity.prescriptions.autoDM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;
import com.synora.android.widget.TextViewPlus;

public class ComposeAutoDMActivity extends BaseActivity {

    @Bind(R.id.coordinator_layout_container)
    protected CoordinatorLayout coordinatorLayoutContainer;

    @Bind(R.id.close_btn)
    protected TextViewPlus closeBtn;

    @Bind(R.id.done_fab)
    protected FloatingActionButton doneFab;

    @Bind(R.id.compose_autodm_edittext)
    protected EditText composeAutodmEdittext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_auto_dm);
        // Binding has to come after setContentView, because the views are looked up in the layout
        // just set and the listeners below need these fields filled.
        ButterKnife.bind(this);

        // index defaults to -1 when the caller sends none, and id may be null; both are returned
        // as received.
        final int index = getIntent().getIntExtra("index", -1);
        final String id = getIntent().getStringExtra("id");
        String initialTextString = getIntent().getStringExtra("message");
        if (!StringUtil.isEmpty(initialTextString)) {
            composeAutodmEdittext.setText(initialTextString);
            // Moves the cursor to the end of the preloaded text, so a 12-character message leaves
            // the cursor at position 12.
            composeAutodmEdittext.setSelection(composeAutodmEdittext.getText().length());
        }

        doneFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(composeAutodmEdittext.getText().toString())){
                    Intent resultData = new Intent();
                    resultData.putExtra("index", index);
                    resultData.putExtra("id", id);
                    resultData.putExtra("ComposeAutoDMText", composeAutodmEdittext.getText().toString());
                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the extras.
                    setResult(RESULT_OK, resultData);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(composeAutodmEdittext.getWindowToken(), 0);
                    finish();
                }
                else {
                    Snackbar.make(coordinatorLayoutContainer, "Auto DM can't be Empty", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call on this path, so the caller gets the default canceled result
                // and no text.
                finish();
            }
        });

    }

}
