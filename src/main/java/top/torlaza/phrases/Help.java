/*
 * Help screen that takes the text each listed TextView got from the help layout, passes it through
 * TextHelper.toHtml and Html.fromHtml, and sets the styled result back, so layout strings can
 * carry markup. Its three public handlers close the screen or open a web page in an external
 * viewer.
 */
package top.torlaza.phrases;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class Help extends Activity {
	TextHelper helper = new TextHelper();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView must run before the lookups below, since findViewById only searches the
		// inflated layout.
		setContentView(R.layout.help);
		
		TextView tv = findViewById(R.id.tvZag1);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));

		tv = findViewById(R.id.tvPoryadok);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));

		tv = findViewById(R.id.tvSposob1);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob2);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob3);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));

		tv = findViewById(R.id.tvSposob1_1);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob1_2);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob2_1);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob2_2);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvSposob3_1);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
		tv = findViewById(R.id.tvNiz);
    	tv.setText(Html.fromHtml(helper.toHtml(tv.getText().toString())));
	}
	
	/**
	 * A public method taking one View matches the signature that android:onClick layout attributes
	 * require; this one only finishes the activity.
	 */
	public void BackFromOtzyv(View v){
		finish();
	}
	
	public void Ssylka_DEMO(View v){
		// ACTION_VIEW with an https URI opens it in whatever app handles web links; startActivity
		// throws ActivityNotFoundException if no app does.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.englishtenses.key_FREE"));
    	startActivity(browserIntent);
	}

	public void Ssylka_FULL(View v){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.englishtenses.index"));
    	startActivity(browserIntent);
	}
}
