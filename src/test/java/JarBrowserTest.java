/*
 * Drives JarBrowser on MicroEmulator's JSR-75 file system through the PhoneTest helpers, each test
 * on the memory PhoneTest rebuilds: an empty c/, and e/Games holding Tetris.JAR, readme.txt, One/
 * with only.jar and notes.txt, and Two/ with a.jar and b.jar. The tests cover listing, launching,
 * going back, searching, the about form, and the folder kept across starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * JarBrowser's jobs on a JSR-75 phone.
 */
public class JarBrowserTest extends PhoneTest {

    /**
     * The implementation handed to Headless as --impl; the Siemens runs in SiemensTest pass
     * another.
     */
    static final String JSR75 = "org.microemu.cldc.file.FileSystem";

    /**
     * Leaves currentPath at "e/Games/", as the next test checks.
     */
    static void startInGames() {
        start( JSR75 );
        open( "e/" );
        open( "Games/" );
    }

    @Test
    public void firstStartListsTheRoots() {
        start( JSR75 );
        assertListed( "c/", "e/" );
    }

    @Test
    public void aFolderListsItsFoldersAndJarsOnly() {
        startInGames();
        assertEquals( "e/Games/", JarBrowser.currentPath );
        // readme.txt is dropped, and "Tetris.JAR" stays despite its upper-case extension.
        assertListed( "One/", "Tetris.JAR", "Two/" );
    }

    @Test
    public void aJarIsLaunchedAndTheFolderSaved() {
        startInGames();
        select( "Tetris.JAR" );
        assertLaunched( "javaexec:e/Games/Tetris.JAR" );
        // A restart with no exit, so the folder is stored by the launch itself.
        start( JSR75 );
        assertEquals( "e/Games/", JarBrowser.currentPath );
    }

    @Test
    public void aFolderWithOneJarLaunchesItOneWithTwoOpens() throws Exception {
        startInGames();
        open( "Two/" );
        assertListed( "a.jar", "b.jar" );
        press( "Назад" );
        showing( JarBrowser.browseList );
        select( "One/" );
        // One/ holds one jar among other files, so selecting the folder launches the jar instead
        // of listing it.
        assertLaunched( "javaexec:e/Games/One/only.jar" );
    }

    @Test
    public void backGoesUpAndDoesNothingAtTheRoots() throws Exception {
        startInGames();
        press( "Назад" );
        showing( JarBrowser.browseList );
        assertEquals( "e/", JarBrowser.currentPath );
        assertListed( "Games/" );
        press( "Назад" );
        showing( JarBrowser.browseList );
        List roots = JarBrowser.browseList;
        press( "Назад" );
        // assertSame, since the roots path must be the literal "" that parentPath returns and
        // callers compare with ==.
        assertSame( "", JarBrowser.currentPath );
        // At the roots Back leaves the very same List shown.
        assertSame( roots, JarBrowser.browseList );
        assertListed( "c/", "e/" );
    }

    @Test
    public void searchListsMatchesInAnyCaseAndBackLeavesTheList() throws Exception {
        startInGames();
        press( "Поиск" );
        showing( JarBrowser.searchBox );
        JarBrowser.searchBox.setString( "t" );
        press( "OK" );
        showing( JarBrowser.browseList );
        // "t" matches both T and t, while One/ has neither; readme.txt contains a t but is not
        // among the results.
        assertListed( "Tetris.JAR", "Two/" );
        List found = JarBrowser.browseList;
        press( "Поиск" );
        showing( JarBrowser.searchBox );
        JarBrowser.searchBox.setString( "x" );
        // Leaving the box drops the typed "x", and the earlier results stay on screen.
        press( "Назад" );
        showing( found );
        assertListed( "Tetris.JAR", "Two/" );
    }

    @Test
    public void aboutShowsTheFormAndBackReturns() throws Exception {
        start( JSR75 );
        List list = JarBrowser.browseList;
        press( "О проге" );
        showing( JarBrowser.aboutForm );
        press( "Назад" );
        showing( list );
    }

    @Test
    public void exitSavesTheFolderForTheNextStartButNotTheRoots() throws Exception {
        startInGames();
        press( "Выход" );
        start( JSR75 );
        assertEquals( "e/Games/", JarBrowser.currentPath );
        assertListed( "One/", "Tetris.JAR", "Two/" );
        press( "Назад" );
        showing( JarBrowser.browseList );
        press( "Назад" );
        showing( JarBrowser.browseList );
        press( "Выход" );
        start( JSR75 );
        // The folder is not kept after an exit from the roots.
        assertListed( "c/", "e/" );
    }

    @Test
    public void aFolderThatIsGoneGivesWayToItsParent() throws Exception {
        startInGames();
        // Deleted after Games was listed, so the entry is still there to select.
        delete( new File( memory, "e/Games/One" ) );
        open( "One/" );
        assertEquals( "e/Games/", JarBrowser.currentPath );
        assertListed( "Tetris.JAR", "Two/" );
        open( "Two/" );
        press( "Выход" );
        // Deleted while "e/Games/Two/" is the folder kept for the next start.
        delete( new File( memory, "e/Games/Two" ) );
        start( JSR75 );
        assertEquals( "e/Games/", JarBrowser.currentPath );
        assertListed( "Tetris.JAR" );
    }

}
