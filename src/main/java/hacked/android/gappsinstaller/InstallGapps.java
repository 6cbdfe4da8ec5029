/*
 * Shows fixed instructions in a disabled text field and wires one button to the installer. A click
 * asks RootToolz whether su works. If it does, the click toasts and starts TaskInstall, which runs
 * the install off the UI thread. Otherwise it only toasts that the device is not rooted.
 */
package hacked.android.gappsinstaller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class InstallGapps extends Activity {


	private RootToolz rtz;
	private Button btnRoot442;
	private EditText edtInstructions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_gapps);
		rtz = new RootToolz(getApplicationContext());
		btnRoot442 = findViewById(R.id.button1);
		edtInstructions = findViewById(R.id.editText1);
		edtInstructions.setClickable(false);
		// Disabled so the instructions can be read but not edited.
		edtInstructions.setEnabled(false);
		edtInstructions.setText("Instructions: \n1. Click on Your Android Version\n2. Once its installed device will auto-reboot\nNote: you can remove this app when you are done");
		btnRoot442.setOnClickListener(btnRoot442_listener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.install_gapps, menu);
		return true;
	}
	
	View.OnClickListener btnRoot442_listener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// check_for_root waits for the su shell to exit, so this returns only after su
			// finishes.
			if (rtz.check_for_root())
			{
				Toast.makeText(getApplicationContext(), "Root access found!", Toast.LENGTH_LONG).show();
				new TaskInstall().execute("422");
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Device not rooted move along!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private class TaskInstall extends AsyncTask<String,Void,Void>{
		
		@Override
		protected Void doInBackground(String... params) {
			// The install sleeps and waits on a root shell that ends by rebooting, so it runs here
			// in the background rather than on the UI thread.
			new RootToolz(getApplicationContext()).install_gapps_442();
			return null;
		}
		
	}

}
