/*
 * Hosts an applet as a standalone application inside a window. The window serves as the applet's
 * stub and context, with a status label below it. Opening the window runs the applet's init,
 * validate and start. Closing it runs stop and destroy, then exits the VM. Parameters come from an
 * optional table, and both base URLs point at the working directory. A keyed table of input
 * streams serves the context's stream calls.
 */
package util.awt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

// Runs an applet as an application inside a frame, acting as the
// applet's stub and context.

public class AppletFrame extends Frame
              implements AppletStub, AppletContext { 
    protected Applet applet = null;
    protected Label  label = null;
    protected Hashtable param = null;
    protected Hashtable streams = new Hashtable();
    

    /**
     * Returns null both when no table was given and when the name is missing.
     */
    public String getParameter(String name) {
        if (param != null) {
            return (String)param.get(name);
        } else {
            return null;
        }
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * The trailing slash lets relative names resolve inside the directory: with user.dir /work, a
     * name "a.gif" resolves to file:/work/a.gif. A malformed URL yields null.
     */
    public URL getDocumentBase() {
        try {
            return new URL("file", null, System.getProperty("user.dir") + "/");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getCodeBase() {
        try {
            return new URL("file", null, System.getProperty("user.dir") + "/");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public boolean isActive() {
        return true;
    }

    public void appletResize(int width, int height) {}

    /**
     * A runtime that lacks the static Applet.newAudioClip throws NoSuchMethodError here; the
     * caller then gets null and no clip.
     */
    public AudioClip getAudioClip(URL url) {
    try {
        return Applet.newAudioClip(url);
    } catch (NoSuchMethodError e) {
        return null;
    }
    }

    public Image getImage(URL url) {
        System.out.println(url);
        return getToolkit().getImage(url);
    }

    /**
     * Only the hosted applet exists here, so no other applet can be looked up.
     */
    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return null;
    }

    public void showStatus(String statMsg) {
        label.setText(statMsg);
    }

    /**
     * Tries each listed browser command in turn. An IOException moves on to the next one; a
     * SecurityException gives up silently. The message is printed only when every command failed
     * to start.
     */
    public void showDocument(URL url) {
        String[] browsers = { "explorer", "netscape" };

        for (int i = 0; i < browsers.length; i ++) {
                try {
                    Runtime.getRuntime().exec(new String[] { browsers[i], url.toString() });
                    return;
                } catch (IOException e) {
                } catch (SecurityException e) {
                    return;
                }
        }

        System.out.println("Can not find a browser!");

    }

    /**
     * The target frame name is ignored.
     */
    public void showDocument(URL url, String target) {
        showDocument(url);
    }
    
    /**
     * A null stream removes the key.
     */
    public void setStream(String key, InputStream stream) {
        if (stream == null) streams.remove(key);
        else streams.put(key, stream);
    }

    /**
     * Returns null for an unknown key.
     */
    public InputStream getStream(String key) {
        return (InputStream)streams.get(key);
    }

    public java.util.Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    /**
     * Runs without parameters, so getParameter always returns null.
     */
    public AppletFrame(String str, Applet applet) {
        this(str, applet, null);
    }

    public AppletFrame(String str, Applet applet, Hashtable param) {
        super(str);
        setLayout(new BorderLayout());
        this.applet = applet;
        add(applet, "Center");
        add(label = new Label(), "South");
        label.setBackground(Color.white);
        // The stub is set before the window opens, so the applet can already read parameters and
        // base URLs in init.
        this.applet.setStub(this);
        this.param = param;
        addWindowListener(new WindowAdapter() {
                          public void windowOpened(WindowEvent e) {
                              AppletFrame.this.applet.init();
                              AppletFrame.this.applet.validate();
                              AppletFrame.this.applet.start();
                          }
                          public void windowClosing(WindowEvent e) {
                              AppletFrame.this.applet.stop();
                              AppletFrame.this.applet.destroy();
                              System.exit(0);
                          }
                          });
    }

} // class AppletFrame
