/*
 * Tests the Swing app started by Main.main on its own thread, finding its buttons and dialogs by
 * polling the showing windows and pressing them on the event dispatch thread. The first test
 * builds App.jar twice in a temporary folder whose name contains a space, then runs the jar. The
 * second test checks the dialog shown when no JDK is found. find polls every window for about ten
 * seconds, and choose answers the file chooser that a button opens.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards; write depends on root,
     * so only the first test, which sets root, can call it.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    File root;

    @Test public void buildsAnAppJarBesideTheSourceEachTime() throws Exception {
        root = dir.newFolder("my sources");
        // A file in a subfolder that the build must leave alone; the last assertion checks it
        // still exists.
        File kept = new File(dir.newFolder("my sources", "lib"), "Kept.class");
        kept.createNewFile();
        new Thread(() -> Main.main(new String[0])).start();
        JButton addJava = find(JButton.class, "Add Java Files");
        JButton addManifest = find(JButton.class, "Add MF Files");
        JButton compile = find(JButton.class, "Compile");
        assertFalse(addManifest.isEnabled() || compile.isEnabled());
        choose(addJava, null);
        // Cancelling the Java chooser must leave the manifest and compile buttons disabled.
        assertFalse(addManifest.isEnabled() || compile.isEnabled());
        File jar = new File(root, "App.jar");
        for (String name : new String[] {"Hello", "Bye"}) {
            File classFile = new File(root, name + ".class");
            // The old jar is removed so the wait loop below cannot be satisfied by the jar from
            // the previous round.
            jar.delete();
            choose(addJava, write(name + ".java", "public class " + name
                + " { public static void main(String[] a) { System.out.println(\"" + name + "\"); } }"));
            choose(addManifest, write(name + ".MF", "Main-Class: " + name + "\n"));
            SwingUtilities.invokeAndWait(compile::doClick);
            assertFalse(addManifest.isEnabled() || compile.isEnabled());
            // The build is not awaited: it is done when App.jar is written and the class files are gone.
            for (int i = 0; i < 600 && !(jar.exists() && !classFile.exists()); i++) Thread.sleep(50);
            // The jar runs with the test's own JVM, so its standard output must be exactly the
            // class name.
            Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar.getPath()).start();
            assertEquals(name, new String(run.getInputStream().readAllBytes()).trim());
            assertFalse(classFile.exists());
        }
        try (JarFile bye = new JarFile(jar)) {
            // After the Bye round, the jar holds no Hello.class, so each build replaces the jar
            // rather than adding to it.
            assertNull(bye.getEntry("Hello.class"));
        }
        assertTrue(kept.exists());
    }

    /** Run alone, with PATH holding stubs/ only, so that the JDK's tools are not found. */
    @Test public void jdkNotFoundGetJdkOpensThePageInTheBrowser() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        Thread main = new Thread(() -> Main.main(new String[0]));
        main.start();
        assertEquals("JDK Not Found or Path Not Set", find(JOptionPane.class, null).getMessage());
        find(JButton.class, "Set Path");
        find(JButton.class, "Exit");
        SwingUtilities.invokeLater(find(JButton.class, "Get JDK")::doClick);
        // Pressing Get JDK must let Main finish within 30 seconds and write nothing to standard
        // error.
        main.join(30000);
        assertFalse(main.isAlive());
        assertEquals("", err.toString());
    }

    File write(String name, String text) throws Exception {
        // writeString uses UTF-8 and replaces any existing file of that name.
        return Files.writeString(root.toPath().resolve(name), text).toFile();
    }

    /** Presses the button, then chooses file in the chooser it opens, or cancels when file is null. */
    static void choose(JButton button, File file) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        JFileChooser chooser = find(JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) chooser.cancelSelection();
            else { chooser.setSelectedFile(file); chooser.approveSelection(); }
        });
        // This empty task runs only after the events queued by the approve or cancel handler, so
        // the check below sees their result.
        SwingUtilities.invokeAndWait(() -> {});
        for (Window w : Window.getWindows()) // one choice opens one chooser
            assertFalse(w.isShowing() && find(w, JFileChooser.class, null) != null);
    }

    /** Waits for a showing component of that type, and with that text when text is not null. */
    static <T extends Component> T find(Class<T> type, String text) throws Exception {
        // The sleep runs only after a pass finds nothing, which allows 200 passes of 50 ms, about
        // ten seconds, before failing.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, text) : null;
                if (found != null) return found;
            }
        throw new AssertionError("not shown: " + type + " " + text);
    }

    static <T extends Component> T find(Container in, Class<T> type, String text) {
        for (Component c : in.getComponents()) {
            // The search is depth-first in component order and returns the first match; the cast
            // needs a button type whenever text is given.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }
}
