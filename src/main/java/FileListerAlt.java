import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Альтернативная реализация класса FileListBase
 * (на основе javax.microedition.io.file)
 */
final public class FileListerAlt extends FileListBase {
    
    static String[] listDirectory(String fullPath) {

        try {  
            Enumeration filesList;
            if( fullPath == "" ) filesList = FileSystemRegistry.listRoots(); else {
                FileConnection conn = (FileConnection) Connector.open("file:///" + fullPath);
        	// The second argument true includes hidden entries. close runs in finally whether or
        	// not list succeeds.
        	try { filesList = conn.list( "*.*", true ); } finally { conn.close(); }
            }
    	    Vector vec = new Vector();
            while( filesList.hasMoreElements() ) {
        	vec.addElement( filesList.nextElement() );
            }
            // Entries are cast to String when copied out; an empty enumeration gives a zero-length
            // array.
            String[] arr = new String[vec.size()];
            for( int i = 0; i < vec.size(); i++ ) arr[i] = (String)vec.elementAt( i );
            return arr;
	} catch( IOException ex ) { return null; }
    }
    
}
