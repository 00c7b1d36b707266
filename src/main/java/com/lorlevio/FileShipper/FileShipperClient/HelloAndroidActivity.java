/*
 * Shows the main layout and, on creation, starts FileShipperClient with the four extras it reads:
 * a base folder and a fixed file under external storage, that file's name as its identifier, and
 * the URLResolver upload URL as the destination.
 */
package com.lorlevio.FileShipper.FileShipperClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lorlevio.FileShipper.R;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;

public class HelloAndroidActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
       
        File file = new File(Environment.getExternalStorageDirectory()+"/UploadTest/Layer1_34_2f6e94193f8bd0ecbb3d72dcb5933626.gz");
        
        Intent intent = new Intent(HelloAndroidActivity.this, FileShipperClient.class);
        Bundle extras = new Bundle();
        extras.putString("baseFolderPath", Environment.getExternalStorageDirectory()+"/UploadTest");
        extras.putString("fileIdentifier", "Layer1_34_2f6e94193f8bd0ecbb3d72dcb5933626.gz");
        // Passed as an absolute path because the service opens it directly with FileInputStream to
        // count packets and compute the checksum.
        extras.putString("fileURL",  file.getAbsolutePath());
        extras.putString("shippingDestURL", URLResolver.getUploadPlayLogUrl());
        
        intent.putExtras(extras);
		this.startService(intent);
       
    }
}
