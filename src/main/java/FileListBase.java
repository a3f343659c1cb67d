/**
 * Список файлов: выбирает реализацию по наличию JSR-75 на телефоне
 */
abstract public class FileListBase {

    /**
     * A path is "" for the roots, else a root and folders, each ending in "/".
     * The parent of a root is the literal "", as the callers compare with == "".
     */
    static String parentPath(String path) {
        int end = path.lastIndexOf( '/', path.length() - 2 );
        return end < 0 ? "" : path.substring( 0, end + 1 );
    }

    /**
     * JSR-75 phones set this property; the others get Siemens' file API.
     */
    static String[] listDirectory(String fullPath) {
        if( System.getProperty( "microedition.io.file.FileConnection.version" ) != null )
            return FileListerAlt.listDirectory( fullPath );
        return FileLister.listDirectory( fullPath );
    }

}
