package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.cloudgame.mini.R;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts the app as the OS would, inside Robolectric. The Application named in the
 * manifest is created first, then the MAIN/LAUNCHER activity, then each activity that the shown one
 * starts; where a screen shows the privacy policy, a first-time user accepts it and the OS grants
 * the permissions it asks for. Each screen's view tree is printed and written to
 * target/launch/N-Activity.txt, with a PNG in NATIVE graphics mode (x86_64). Run: mvn -q -Plaunch test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = com.alibaba.cloudgame.LoadingShadowWebView.class)
public class AppLauncher {

  /** How long each screen runs (its splash, posted work) before the next one is looked for. */
  private static final Duration SCREEN_TIME = Duration.ofSeconds(5);
  private static final int MAX_SCREENS = 8;

  @Test
  public void launch() throws Exception {
    Path out = Paths.get(System.getProperty("launch.out", "target/launch"));
    Files.createDirectories(out);

    Application app = RuntimeEnvironment.getApplication();
    System.out.println("[launch] application: " + app.getClass().getName());
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) {
      throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
    }
    for (int step = 1; intent != null && step <= MAX_SCREENS; step++) {
      Activity activity = start(intent);
      show(activity, out, step + "-" + activity.getClass().getSimpleName());
      acceptPolicy(activity);
      intent = shadowOf(activity).getNextStartedActivity();
      if (intent == null) {
        intent = shadowOf(app).getNextStartedActivity();
      }
    }
  }

  /** The stand-in servers in stubs/ that the app talks to, on loopback (see the README); before the Application starts. */
  @BeforeClass
  public static void startStandInServers() throws Exception {
    standin.FullApkFileServer.start();
    standin.AccountServer.start();
    standin.AnalyticsServer.start();
    standin.CloudGameGatewayServer.start();
    standin.PluginUpdateServer.start();
  }

  /**
   * A first-time user accepts the privacy policy where it is shown (its confirm button), and the
   * OS grants the permissions the screen then asks for and hands it their result.
   */
  public static void acceptPolicy(Activity a) {
    View confirm = a.findViewById(R.id.jz_policy_confirm_btn);
    if (confirm == null || !confirm.isShown()) {
      return;
    }
    System.out.println("[launch] click " + a.getResources().getResourceEntryName(confirm.getId()));
    confirm.performClick();
    ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
    if (request != null) {
      shadowOf(a).getNextStartedActivity(); // the OS's permission dialog, answered here
      System.out.println("[launch] grant " + String.join(", ", request.requestedPermissions));
      shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
      int[] results = new int[request.requestedPermissions.length];
      for (int i = 0; i < results.length; i++) {
        results[i] = a.checkSelfPermission(request.requestedPermissions[i]);
      }
      a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
    ShadowLooper.idleMainLooper();
  }

  @SuppressWarnings("unchecked")
  private static Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    System.out.println("[launch] start " + intent);
    Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
    ShadowLooper.idleMainLooper(SCREEN_TIME.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    return a;
  }

  private static void show(Activity a, Path out, String name) throws IOException {
    View root = a.getWindow().getDecorView();
    StringBuilder sb = new StringBuilder();
    sb.append("activity ").append(a.getClass().getName())
        .append(a.isFinishing() ? " (finishing)" : "").append('\n');
    dump(root, 0, sb);
    System.out.print(sb);
    Files.write(out.resolve(name + ".txt"), sb.toString().getBytes(StandardCharsets.UTF_8));

    GraphicsMode.Mode mode = ConfigurationRegistry.get(GraphicsMode.Mode.class);
    if (mode == GraphicsMode.Mode.NATIVE && root.getWidth() > 0 && root.getHeight() > 0) {
      Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bmp));
      Path png = out.resolve(name + ".png");
      try (OutputStream os = new FileOutputStream(png.toFile())) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
      }
      System.out.println("[launch] screenshot " + png.toAbsolutePath());
    } else {
      System.out.println("[launch] no screenshot: graphics mode " + mode);
    }
  }

  private static void dump(View v, int depth, StringBuilder sb) {
    sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" @").append(v.getResources().getResourceName(v.getId()));
      } catch (RuntimeException e) {
        sb.append(" #").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
    if (v.isClickable()) sb.append(" clickable");
    sb.append('\n');
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
    }
  }
}
