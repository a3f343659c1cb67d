/*
 * Part of the stand-in for Siemens' file API: joins it to MicroEmulator, given as
 * --impl com.siemens.mp.io.file.SiemensFileSystem, so that Connector.open("file:///e/Games/")
 * returns a stand-in FileConnection on <phone memory>/e/Games. Not part of the MIDlet suite.
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.cldc.file.FileSystemFileConnection;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SiemensFileSystem extends ConnectorAdapter implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF( "file", this );
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /**
     * The name is the whole URL, "file:///" and a path.
     */
    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new FileConnection( new File( FileSystemFileConnection.getRoot( null ), name.substring( "file:///".length() ) ) );
    }

}
