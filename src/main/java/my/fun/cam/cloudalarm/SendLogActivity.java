package my.fun.cam.cloudalarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by the crash handler (action my.fun.cam.cloudalarm.SEND_LOG): shows the exception text.
 */
public class SendLogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("logException"));
		setContentView(text);
	}
}
