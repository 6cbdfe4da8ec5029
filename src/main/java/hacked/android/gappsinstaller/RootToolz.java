package hacked.android.gappsinstaller;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RootToolz {
	private Context ctx;
	public RootToolz(Context ctx) {
		this.ctx = ctx;
	}

	
	// Root check: write a file under su and see whether the shell exits cleanly
	public boolean check_for_root() {
		Process p = null;
		boolean rooted = false;
		try {
			// If su is absent, exec throws and the method returns false. Otherwise the shell's
			// exit status is that of the echo redirect, so 0 means the shell could write under
			// /data.
			p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			os.writeBytes("echo f > /data/ffff\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				p.waitFor();
				if (p.exitValue() == 0) {
					System.out.println("rooted!");
					p.destroy(); 
					rooted = true;
				} else {	
					System.out.println("not rooted");
				}
			} catch (Exception ex) {
					Log.e("GappsInstalller"," "+ex.getMessage());
			}
		} catch (Exception e) {
			Log.e("GappsInstalller"," "+e.getMessage());
		}
		
		return rooted;
	}
	
	
	public void install_gapps_442(){		
		check_for_root();
		Resources r = ctx.getResources();

		try {
			System.out.println("Getting root");
			// Every command goes through this one root shell's stdin, so they run in the order
			// written, and the remount applies to everything after it.
			Process p = Runtime.getRuntime().exec("su -c sh");
			
			System.out.println("Getting resource");
			InputStream gapps = r.openRawResource(R.raw.gapps);
			InputStream busybox = r.openRawResource(R.raw.busybox_442);
			
			// The tar command below reads this file by absolute path under the app's files
			// directory, so the name must match "gapps.tar.xz" there.
			FileOutputStream fos = ctx.openFileOutput("gapps.tar.xz", Context.MODE_PRIVATE);
			FileOutputStream fos2 = ctx.openFileOutput("busybox_jb", Context.MODE_PRIVATE);
			
			System.out.println("Converting Files");
			// is_to_fos closes each output stream, so the archive is complete before tar is sent, and
			// throws if a copy fails, so nothing is sent then.
			is_to_fos(gapps, fos);
			is_to_fos(busybox, fos2);
			
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			System.out.println("Installing");
			os.writeBytes("mount -o remount,rw /system\n");
			os.writeBytes("mount -o remount,rw /\n");
			
			Thread.sleep(1000); // sleep 1 sec
			System.out.println("FS as RW now");
			
			// J selects xz decompression, which the device's own tar may lack, so the copied busybox
			// extracts. Extracting into /system needs the rw remount above. If it fails, the shell
			// exits before the permission fixes and the reboot.
			os.writeBytes("chmod 0755 /data/data/hacked.android.gappsinstaller/files/busybox_jb\n");
			os.writeBytes("/data/data/hacked.android.gappsinstaller/files/busybox_jb tar Jxvf /data/data/hacked.android.gappsinstaller/files/gapps.tar.xz -C /system || exit 1\n");
			os.flush();
			
			System.out.println("Starting permission fixes");
			System.out.println("PermFix: Part 1");
			os.writeBytes("chmod -R 0755 /system/addon.d\n");
			os.flush();
			System.out.println("PermFix: Part 2");
			os.writeBytes("chmod -R 0755 /system/app\n");
			// The second pass overrides the first for everything under the directory, leaving only
			// the directory itself at 0755.
			os.writeBytes("chmod -R 0664 /system/app/*\n");
			System.out.println("PermFix: Part 3");
			os.flush();
			os.writeBytes("chmod -R 0755 /system/priv-app\n");
			os.writeBytes("chmod -R 0664 /system/priv-app/*\n");
			System.out.println("PermFix: Part 4");
			os.flush();
			os.writeBytes("chmod -R 0755 /system/etc/permissions\n");
			os.writeBytes("chmod -R 0755 /system/etc/preferred-apps\n");
			os.writeBytes("chmod -R 0755 /system/etc/g.prop\n");
			System.out.println("PermFix: Part 5");
			os.flush();
			os.writeBytes("chmod -R 0755 /system/framework\n");
			os.writeBytes("chmod -R 0644 /system/framework/*\n");
			System.out.println("PermFix: Part 6");
			os.flush();
			os.writeBytes("chmod -R 0755 /system/lib\n");
			os.writeBytes("chmod -R 0644 /system/lib/*\n");
			System.out.println("PermFix: Part 7");
			os.flush();
			os.writeBytes("chmod -R 0755 /system/usr/srec/en-US\n");
			os.writeBytes("chmod -R 0644 /system/usr/srec/en-US/*\n");
			System.out.println("PermFix: Part 8");
			os.flush();
			
			os.writeBytes("rm -rf /system/vendor/pittpatt/\n");
			os.writeBytes("rm  -f /system/app/FaceLock.apk\n");
			os.writeBytes("rm  -f /system/lib/libfacelock_jni.so\n");
			os.writeBytes("rm  -f /system/addon.d/71-gapps-faceunlock.sh\n");
			System.out.println("PermFix: Cleared facedection trash files");
			os.flush();
			
			// Going back to read-only and syncing before the reboot keeps the extracted files on
			// disk.
			os.writeBytes("mount -o remount,ro /system\n");
			os.writeBytes("sync\n");
			os.flush();
			System.out.println("Unmounted and Sync'ed! 2 sec grace time for you to read this");
			Thread.sleep(2000);
			os.writeBytes("reboot\n");
			
			os.writeBytes("exit\n");
			os.flush();
			
			p.waitFor();
			try{
				p.waitFor();
				if (p.exitValue() == 0) {
						System.out.println("Installed. Reboot and Enjoy");
				}
				else{				
						System.out.println("Failed.. Check logcat for informations");
						}
			}
				catch (Exception ex) {
					Log.e("GappsInstalller"," "+ex.getMessage());
								}
		} catch (Exception e) {
			Log.e("rooting"," "+e.getMessage());
		}
	}

	
	/**
	 * Copies in 1024-byte chunks until read returns 0 or less, then closes fos and is. Errors are
	 * logged and thrown, so a failed copy stops the install.
	 */
	public void is_to_fos(InputStream is, FileOutputStream fos) throws IOException {
		try {
				int len1 = 0;
				byte[] buffer = new byte[1024];
				 while ((len1 = is.read(buffer)) > 0) {
			         fos.write(buffer, 0, len1);
			     }
		    } catch (Exception e) {
		    	Log.e("is_to_fos"," "+e.getMessage());
		    	throw e;
		    } finally {
		    	fos.close();
		    	is.close();
		    }
	}

	public void toast(String text){
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
