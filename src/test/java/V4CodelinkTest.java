/*
 * Tests drive the applet through a fake host that serves parameters from a map and records audio
 * clip URLs, play counts and shown documents. Each test calls start, clicks key components by
 * dispatching mouse press and release pairs, then checks the applet's fields, an image painted
 * from it, or the host's records. The temporary folder is both document and code base, so files
 * written there resolve by relative name. stopAll stops every applet a test started.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class V4CodelinkTest {
  @Rule public TemporaryFolder page = new TemporaryFolder();
  /**
   * Holds every applet built by start so the After method can stop it, even if its test fails.
   */
  private final List<V4Codelink> started = new ArrayList<>();

  /** Plays the host's part: parameters in, audio clips and shown documents recorded. */
  class Host implements AppletStub, AppletContext {
    final Map<String, String> params = new HashMap<>();
    final List<String> shown = new ArrayList<>();
    final List<URL> clips = new ArrayList<>();
    /**
     * One counter is shared by every clip handed out, so it counts plays across all clips.
     */
    int plays;

    public URL getDocumentBase() { return base(); }
    public URL getCodeBase() { return base(); }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public boolean isActive() { return true; }
    public void appletResize(int w, int h) {}
    /**
     * Records the URL and frame joined by a space, for example the base followed by "1Ab0000.html
     * _self"; the one-argument form uses "_self".
     */
    public void showDocument(URL url, String frame) { shown.add(url + " " + frame); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public AudioClip getAudioClip(URL url) {
      clips.add(url);
      return new AudioClip() {
        public void play() { plays++; }
        public void loop() {}
        public void stop() {}
      };
    }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
  }

  private URL base() {
    // The folder exists, so its URL ends in a slash and concatenations such as base() + "sound.au"
    // name a file inside it.
    try { return page.getRoot().toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
  }

  /**
   * Parameters come as name/value pairs, so an odd count throws at params[i + 1]. The stub is set
   * before init so parameters are readable during init.
   */
  private V4Codelink start(Host host, String... params) {
    for (int i = 0; i < params.length; i += 2) host.params.put(params[i], params[i + 1]);
    V4Codelink app = new V4Codelink();
    app.setStub(host);
    app.init();
    app.start();
    started.add(app);
    return app;
  }

  @After public void stopAll() { for (V4Codelink app : started) app.stop(); }

  private static void mouse(Component c, int id, int x, int y) {
    // Uses no modifiers, time zero and a click count of 1, and is delivered synchronously to the
    // component's listeners.
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
  }

  /**
   * Each key gets a press and a release at (10, 10), in the order given.
   */
  private static void press(V4Code2... keys) {
    for (V4Code2 key : keys) {
      mouse(key, MouseEvent.MOUSE_PRESSED, 10, 10);
      mouse(key, MouseEvent.MOUSE_RELEASED, 10, 10);
    }
  }

  /**
   * A solid 0x3366cc tile lets pixel (3, 3) prove the background image was painted. The wheel
   * angle must change within 300 ms, and the thread is saved before stop so the test can join it
   * and check that it ended.
   */
  @Test public void showsTheLockAndSpinsTheWheelUntilStopped() throws Exception {
    BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) tile.setRGB(x, y, 0x3366cc);
    ImageIO.write(tile, "png", page.newFile("back.png"));
    V4Codelink app = start(new Host(), "BackImage", "back.png", "BoldFace", "true");

    assertEquals(240, app.getWidth());
    assertEquals(140, app.getHeight());
    assertEquals(16, app.getComponentCount());
    assertEquals(new Font("Helvetica", Font.BOLD, 12), app.btn1.font);
    BufferedImage shot = new BufferedImage(240, 140, BufferedImage.TYPE_INT_RGB);
    app.paint(shot.getGraphics());
    assertEquals(0x3366cc, shot.getRGB(3, 3) & 0xffffff);

    int angle = app.wheel.angle;
    Thread.sleep(300);
    assertNotEquals(angle, app.wheel.angle);
    Thread thread = app.thread;
    app.stop();
    thread.join(2000);
    assertFalse(thread.isAlive());
  }

  /**
   * The first click fetches sound.au from the code base and plays it once. Pixel (158, 29) must be
   * lit green and (152, 29) must be the dark segment colour.
   */
  @Test public void aKeyShowsItsDigitAndClicks() {
    Host host = new Host();
    V4Codelink app = start(host);
    press(app.btn1);

    assertEquals(base() + "sound.au", host.clips.get(0).toString());
    assertEquals(1, host.plays);
    BufferedImage shot = new BufferedImage(240, 140, BufferedImage.TYPE_INT_RGB);
    app.paint(shot.getGraphics());
    // first digit: its right top segment lit, its left top segment dark
    assertEquals(Color.green.brighter().getRGB(), shot.getRGB(158, 29));
    assertEquals(new Color(40, 60, 40).getRGB(), shot.getRGB(152, 29));
  }

  /**
   * After 1, 2, 3 and Correct, the code reads "1200000" and is declined on submit. Reset must
   * clear declined and scrollPos, and a new submit must give "0000000".
   */
  @Test public void correctBlanksTheLastDigitAndResetBlanksAll() {
    V4Codelink app = start(new Host());
    press(app.btn1, app.btn2, app.btn3, app.btnCorrect, app.wheel);
    assertEquals("1200000", app.password);
    assertTrue(app.declined);

    app.stop();
    app.display.scrollPos = 200;
    press(app.btnReset);
    assertFalse(app.declined);
    assertEquals(0, app.display.scrollPos);
    press(app.wheel);
    assertEquals("0000000", app.password);
  }

  /**
   * Keys 1, 10 and 11 give "1Ab0000", which opens that code's page in the default frame and is not
   * declined.
   */
  @Test public void aCodeWithAbOpensItsPage() {
    Host host = new Host();
    V4Codelink app = start(host);
    press(app.btn1, app.btn10, app.btn11, app.wheel);
    assertEquals(List.of(base() + "1Ab0000.html _self"), host.shown);
    assertFalse(app.declined);
  }

  /**
   * A missing ID and both malformed IDs must leave registered false; the ID serves as the
   * assertion message.
   */
  @Test public void unregisteredForMissingOrMalformedIds() {
    String[] ids = {null, "f-12-3C", "1234567890AB"};
    for (String id : ids) {
      Host host = new Host();
      if (id != null) host.params.put("RegistrationID", id);
      assertFalse(id, start(host).registered);
    }
  }

  /**
   * The eighth key adds no digit and plays no sound, giving seven plays. A release after exiting
   * at x = 40 and a press-release at x = 1 add nothing, so only the 9 counts.
   */
  @Test public void keysStopAtSevenDigitsAndCountOnlyWhenReleasedOnTheKey() {
    Host host = new Host();
    V4Codelink app = start(host);
    press(app.btn1, app.btn2, app.btn3, app.btn4, app.btn5, app.btn6, app.btn7, app.btn8, app.wheel);
    assertEquals("1234567", app.password);
    assertEquals(7, host.plays);
    press(app.btnReset, app.btn9);

    mouse(app.btn2, MouseEvent.MOUSE_PRESSED, 10, 10);
    mouse(app.btn2, MouseEvent.MOUSE_EXITED, 40, 10);
    mouse(app.btn2, MouseEvent.MOUSE_RELEASED, 40, 10);
    assertTrue(app.btn2.up);
    mouse(app.btn3, MouseEvent.MOUSE_PRESSED, 1, 10);
    mouse(app.btn3, MouseEvent.MOUSE_RELEASED, 1, 10);
    press(app.wheel);
    assertEquals("9000000", app.password);
  }

  /**
   * "1bA" is declined and shows nothing. "Ab" opens in the "main" frame at the document base, not
   * at UrlBase.
   */
  @Test public void submitRules() {
    Host host = new Host();
    V4Codelink app = start(host, "Frame", "main", "UrlBase", "http://elsewhere.invalid/");
    press(app.btn1, app.btn11, app.btn10, app.wheel);
    assertTrue(app.declined);
    assertEquals(List.of(), host.shown);

    press(app.btnReset, app.btn10, app.btn11, app.wheel);
    assertEquals(List.of(base() + "Ab00000.html main"), host.shown);
  }
}
