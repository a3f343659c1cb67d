/*
 * Stand-in for Siemens' file API (com.siemens.mp.io.file), which no registry serves: the connection
 * that Connector.open("file:///...") returns, with only what FileLister calls. It lists a real folder
 * of the phone memory that MicroEmulator's JSR-75 uses. Not part of the MIDlet suite.
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;

public class FileConnection implements Connection {

    private final File folder;

    FileConnection(File folder) {
        this.folder = folder;
    }

    /**
     * The folder's entries, each folder with "/" after it. The filter is not matched: FileLister
     * asks for "*.*", every entry.
     */
    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        File[] files = folder.listFiles();
        if( files == null ) throw new IOException( "Can't list " + folder );
        Vector names = new Vector();
        for( int i = 0; i < files.length; i++ ) {
            if( includeHidden || !files[i].isHidden() )
                names.addElement( files[i].getName() + ( files[i].isDirectory() ? "/" : "" ) );
        }
        return names.elements();
    }

    public void close() {
    }

}
