import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * Реализация класса FileListBase для Siemens
 */
final public class FileLister extends FileListBase {

    static String[] listDirectory(String fullPath) {

        try {
            Enumeration filesList;
            if( fullPath == "" ) filesList = FileSystemRegistry.listRoots(); else {
                FileConnection conn = (FileConnection) Connector.open("file:///" + fullPath);
        	// The listing is taken inside try and the connection is closed in finally, so a
        	// failing list still releases the connection before its IOException reaches the catch.
        	try { filesList = conn.list( "*.*", true ); } finally { conn.close(); }
            }
    	    Vector vec = new Vector();
            while( filesList.hasMoreElements() ) {
        	vec.addElement( filesList.nextElement() );
            }
            // The array is sized from the Vector's count, so an empty directory gives a
            // zero-length array, not null.
            String[] arr = new String[vec.size()];
            for( int i = 0; i < vec.size(); i++ ) arr[i] = (String)vec.elementAt( i );
            return arr;
	} catch( IOException ex ) { return null; }
    }

}
