/*
 * Shows one of two bundled HTML pages from the app assets in a WebView. The page is chosen by the
 * TIPO string extra that the two static starters set: "1" for the privacy policy and "2" for the
 * design license.
 */
package color.dev.com.bordeaux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ActividadLicencias extends Activity {

 	/**
 	 * Both starters add NEW_TASK, so they accept any Context.
 	 */
 	public static void startPrivacyPolicy(Context context){
		Intent intent = new Intent();
		intent.setClass(context, ActividadLicencias.class);
   		intent.putExtra("TIPO","1");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startDesignLicense(Context context){
		Intent intent = new Intent();
		intent.setClass(context, ActividadLicencias.class);
		intent.putExtra("TIPO","2");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview); 
		WebView vista=(WebView)findViewById(R.id.webView1); 
		// Any other TIPO value leaves the WebView blank.
		String url = getIntent().getStringExtra("TIPO");

		if(url.equalsIgnoreCase("1")){
			vista.loadUrl("file:///android_asset/politica_privacidad.html");
		}
		if(url.equalsIgnoreCase("2")){
			vista.loadUrl("file:///android_asset/licencia_design.html");
		}
	}
}
