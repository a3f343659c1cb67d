/*
 * Stand-in for Siemens' file API (com.siemens.mp.io.file), which no registry serves: the roots of
 * the phone memory that MicroEmulator's JSR-75 uses, each a folder there. Not part of the MIDlet suite.
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.microemu.cldc.file.FileSystemFileConnection;

public class FileSystemRegistry {

    public static Enumeration listRoots() {
        // getRoot makes <user.home>/.microemulator/filesystem with c/ and e/ when it is missing
        File[] files = FileSystemFileConnection.getRoot( null ).listFiles();
        Vector roots = new Vector();
        for( int i = 0; i < files.length; i++ ) {
            if( files[i].isDirectory() && !files[i].isHidden() ) roots.addElement( files[i].getName() + "/" );
        }
        return roots.elements();
    }

}
