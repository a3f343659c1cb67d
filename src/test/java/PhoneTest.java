/*
 * Starts the MIDlet once or more per test and works it as a user would, sharing static state
 * across tests. makeHome runs once per class, before any start, and points user.home at a
 * temporary folder so the emulator's phone memory is made there. makePhoneMemory rebuilds that
 * memory before each test. start resets JarBrowser's statics and waits for the first list. select
 * and press then call commandAction directly, and the listener added in makeHome collects the
 * platform requests that assertLaunched checks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs JarBrowser in MicroEmulator's Headless runner, in this JVM, on a phone memory made anew for
 * each test under a temporary user.home, and works it as a user would.
 */
public abstract class PhoneTest {

    /**
     * memory is <home>/.microemulator/filesystem, the folder the emulator's file connections list.
     */
    static File home, memory;
    /** What the MIDlet asked the phone to handle with platformRequest. */
    static final Vector requests = new Vector();

    @BeforeClass
    public static void makeHome() throws IOException {
        home = Files.createTempDirectory( "jarbrowser" ).toFile();
        // Set before the first Headless run, so the emulator resolves its folders under the
        // temporary home.
        System.setProperty( "user.home", home.getPath() );
        System.setProperty( "java.awt.headless", "true" );
        Message.addListener( new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                // The text after ": " is the URL, e.g. "javaexec:e/Games/Tetris.JAR".
                if( text.startsWith( "MIDlet requests" ) ) requests.addElement( text.substring( text.indexOf( ": " ) + 2 ) );
            }
        } );
    }

    @Before
    public void makePhoneMemory() throws IOException {
        File emulatorFolder = new File( home, ".microemulator" );
        // Dropping the whole .microemulator folder clears what the previous test left, so a first
        // start shows the roots.
        if( emulatorFolder.exists() ) delete( emulatorFolder );
        memory = new File( emulatorFolder, "filesystem" );
        new File( memory, "c" ).mkdirs();
        for( String name : new String[] { "Tetris.JAR", "readme.txt", "One/only.jar", "One/notes.txt", "Two/a.jar", "Two/b.jar" } ) {
            File file = new File( memory, "e/Games/" + name );
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // requests is static and would otherwise carry URLs from earlier tests.
        requests.removeAllElements();
    }

    static void delete(File folder) throws IOException {
        // Files.walk yields each folder before its contents; the reverse order deletes children
        // first, so every folder is empty by the time it is deleted.
        Files.walk( folder.toPath() ).sorted( Comparator.reverseOrder() ).forEach( p -> p.toFile().delete() );
    }

    /** A new start of the MIDlet, its statics as a fresh VM on the phone has them. */
    static void start(String impl) {
        // The same JVM keeps these statics between starts, unlike a new VM on the phone.
        JarBrowser.started = false;
        JarBrowser.currentPath = "";
        JarBrowser.searchText = "";
        JarBrowser.screenState = 0;
        JarBrowser.entries = null;
        JarBrowser.browseList = null;
        Headless.main( new String[] { "--quiet", "--rms", "file", "--appclassloader", "system", "--impl", impl, "JarBrowser" } );
        // Waits up to 100 × 50 ms = 5 s for the MIDlet to build its list.
        for( int i = 0; i < 100 && JarBrowser.browseList == null; i++ ) pause();
        showing( JarBrowser.browseList );
    }

    static void pause() {
        try { Thread.sleep( 50 ); } catch( InterruptedException ex ) { throw new RuntimeException( ex ); }
    }

    /** Waits until the display shows d. */
    static void showing(Displayable d) {
        for( int i = 0; i < 100 && JarBrowser.display.getCurrent() != d; i++ ) pause();
        // A null d always fails, so a start that never builds its list is reported.
        if( d == null || JarBrowser.display.getCurrent() != d ) fail( "not shown: " + d );
    }

    /** Selects the entry called name in the browse list. */
    static void select(String name) {
        List list = JarBrowser.browseList;
        for( int i = 0; i < list.size(); i++ ) {
            if( list.getString( i ).equals( name ) ) {
                list.setSelectedIndex( i, true );
                // Passes SELECT_COMMAND with the list, as an implicit List does on selection.
                JarBrowser.instance.commandAction( List.SELECT_COMMAND, list );
                return;
            }
        }
        fail( name + " is not listed" );
    }

    static void open(String name) {
        select( name );
        // Reads browseList after the selection, since opening a folder may put a new List there.
        showing( JarBrowser.browseList );
    }

    /** Presses the command labelled label on the screen shown. */
    static void press(String label) throws Exception {
        Displayable d = JarBrowser.display.getCurrent();
        // getCommands is not public API, so it is reached by reflection.
        Method getCommands = Displayable.class.getDeclaredMethod( "getCommands" );
        getCommands.setAccessible( true );
        Vector commands = (Vector) getCommands.invoke( d );
        for( int i = 0; i < commands.size(); i++ ) {
            Command c = (Command) commands.elementAt( i );
            if( c.getLabel().equals( label ) ) {
                JarBrowser.instance.commandAction( c, d );
                return;
            }
        }
        fail( label + " is not on " + d );
    }

    static void assertListed(String... names) {
        List list = JarBrowser.browseList;
        String[] shown = new String[list.size()];
        for( int i = 0; i < shown.length; i++ ) shown[i] = list.getString( i );
        // Sorting makes the check ignore list order; callers give names in sorted order.
        Arrays.sort( shown );
        assertArrayEquals( names, shown );
    }

    /** Waits for the MIDlet to ask for url and to end. */
    static void assertLaunched(String url) {
        // Waits up to 5 s for a request and for JarBrowser to stop being the current MIDlet.
        for( int i = 0; i < 100 && ( requests.isEmpty() || MIDletBridge.getCurrentMIDlet() == JarBrowser.instance ); i++ ) pause();
        assertTrue( "asked: " + requests, requests.contains( url ) );
        assertTrue( "still running", MIDletBridge.getCurrentMIDlet() != JarBrowser.instance );
    }

}
