import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * On a phone without JSR-75 the listing goes through FileLister and Siemens' file API (the stand-in
 * in stubs/).
 */
public class SiemensTest extends PhoneTest {

    @Test
    public void listingGoesThroughFileLister() {
        start( "com.siemens.mp.io.file.SiemensFileSystem" );
        assertNull( System.getProperty( "microedition.io.file.FileConnection.version" ) );
        assertListed( "c/", "e/" );
        open( "e/" );
        open( "Games/" );
        assertListed( "One/", "Tetris.JAR", "Two/" );
    }

}
