package org.tornerex.program.android.chumsgroup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tornerex.android.Settings;

@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest {

  @Test
  public void launcherActivityShowsSavedUsername() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Settings.setApplication(context);
    Settings.set("username", "ann@example.org");

    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

    assertEquals("ann@example.org", ((EditText) activity.findViewById(R.id.tf_username)).getText().toString());
  }

}
