/*
 * Chooses a screen from an int stored as compassExit in private preferences, which defaults to 1.
 * When the value is nonzero, a three-button layout appears, and each button stores a new value and
 * finishes; the first button also opens the store page. When the value is 0, the exit layout shows
 * and a background thread finishes the activity after two seconds.
 */
package net.jalleza.spiritlevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SplashActivity extends Activity {
	
	private int exit = 1;
	private final String PREFS_NAME = "jalleZaCompassExit";

	Button button1Click;
	Button button2Click;
	Button button3Click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		exit = settings.getInt("compassExit", 1);
		if(exit != 0){
			setContentView(R.layout.activity_splash);
			button1Click = findViewById(R.id.button1);
		    button1Click.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v){
		            exit = 0;
		            saveParameters();
		       	 String url = "https://play.google.com/store/apps/details?id=net.jalleza.spiritlevel";
		         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		         startActivity(i);
				finish();
		        }       
		    });
		    button2Click = findViewById(R.id.button2);
		    button2Click.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v){
		            exit = 1;
		            saveParameters();
		            finish();
		        }       
		    });
		    button3Click = findViewById(R.id.button3);
		    button3Click.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v){
		            exit = 0;
		            saveParameters();
		            finish();
		        }
		    });
		}else{
		setContentView(R.layout.activity_exit);
		startProgress();
		}
	}

	
	public void startProgress() {


		Runnable progressRunnable = new Runnable() {



			@Override
			public void run() {
				
				try {
					// If the sleep is interrupted, the stack trace is printed and finish runs at
					// once.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				finish();
			}
		};

		Thread mThread = new Thread(progressRunnable);

		mThread.start();
	}

    @Override
    public void onDestroy() {
      super.onDestroy();
      this.finish();
    }
    
    /**
     * Writes the current exit value synchronously with commit and ignores its boolean result. Each
     * click handler sets exit before calling this method.
     */
    public void saveParameters(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("compassExit", exit);
       	editor.commit();
      }
	
	
}
