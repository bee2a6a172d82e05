/*
 * Static page of text with a close button and two tappable links, with no data loaded. onCreate
 * removes the title bar, inflates the layout and calls updateUI. updateUI looks up each text view,
 * assigns it a font file by name, and wires three click targets. The close button ends the
 * activity, and the two links send VIEW intents for fixed addresses, leaving the system to pick
 * the app that opens them.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.synora.android.R;
import com.synora.android.widget.JuTextView;

public class InstagramForbiddenActivity extends Activity{

        private Button btnClose;
        private JuTextView tvworkaround;
        private JuTextView tvcant;
        private JuTextView tv1;
        private JuTextView tv2;
        private JuTextView tv3;
        private JuTextView tvHeading;
        private JuTextView tvGoToInsta;
        private JuTextView tvMoreInfo;
        
        private JuTextView tvOne;
        private JuTextView tvTwo;
        private JuTextView tvThree;

    
       
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // requestFeature must run before setContentView, because the platform throws once
                // content has been added.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.instagram_forbidden_screen);
                updateUI();
        }
        
        /**
         * Each cast assumes the layout defines that id as the named view type; a mismatch fails
         * here with a ClassCastException, and a missing id fails at the first setFontName call.
         */
        private void updateUI(){
        	btnClose = (Button) findViewById(R.id.instagram_forbidden_btn_close);
        	tvHeading = (JuTextView) findViewById(R.id.instagram_forbidden_tv_heading);
        	tvcant = (JuTextView) findViewById(R.id.instagram_forbidden_tv_cant_login);
        	tvworkaround = (JuTextView) findViewById(R.id.instagram_forbidden_tv_workaround);
        	tv1 = (JuTextView) findViewById(R.id.instagram_forbidden_tv_1);
        	tv2 = (JuTextView) findViewById(R.id.instagram_forbidden_tv_2);
        	tv3 = (JuTextView) findViewById(R.id.instagram_forbidden_tv_3);
        	tvOne = (JuTextView) findViewById(R.id.instagram_forbidden_tv_1_Desc);
        	tvTwo = (JuTextView) findViewById(R.id.instagram_forbidden_tv_2_Desc);
        	tvThree = (JuTextView) findViewById(R.id.instagram_forbidden_tv_3_Desc);
        	tvGoToInsta = (JuTextView) findViewById(R.id.instagram_forbidden_tv_go_to_insta);
        	tvMoreInfo = (JuTextView) findViewById(R.id.instagram_forbidden_tv_more_info);
        	
        	// Font names are plain strings, so they must match whatever JuTextView loads them by.
        	tvHeading.setFontName("Meta-Normal.otf");
        	tvcant.setFontName("Meta-Caps.otf");
        	tvworkaround.setFontName("Meta-Caps.otf");
        	tv1.setFontName("Meta-BoldCaps.otf");
        	tv2.setFontName("Meta-BoldCaps.otf");
        	tv3.setFontName("Meta-BoldCaps.otf");
        	tvOne.setFontName("Meta-Normal.otf");
        	tvTwo.setFontName("Meta-Normal.otf");
        	tvThree.setFontName("Meta-Normal.otf");
        	tvGoToInsta.setFontName("Meta-Normal.otf");
        	tvMoreInfo.setFontName("Meta-Normal.otf");
        	
        	
        	btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					finish();
				}
			});
       	
        	tvMoreInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_VIEW on a parsed address lets the system choose which installed app
					// opens the page.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.app.example/instagram-forbidden-reauthenticate-issues"));
					startActivity(browserIntent); 
					
				}
			});
        	
        	tvGoToInsta.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same pattern as the more-info link, with a different fixed address.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/accounts/login"));
					startActivity(browserIntent); 
					
				}
			});
        }
        

        @Override
        protected void onPause() {
                super.onPause();
        }

        @Override
        protected void onResume() {
                super.onResume();
        }

        @Override
        protected void onStart() {
                super.onStart();
        }

}
