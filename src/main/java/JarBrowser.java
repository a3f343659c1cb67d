/*
 * MIDlet that browses the file system for .jar files and folders and starts a chosen jar through
 * platformRequest. screenState selects the browse list, search box or about form. commandAction
 * dispatches on the command's priority, updates the shared static state and then calls showScreen,
 * which rebuilds the browse list from entries, currentPath and searchText. The last folder is
 * saved to a RecordStore as 16-bit characters in destroyApp and read back in startApp.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Просмотрщик JAR-файлов
 * 
 * State machine:
 * Main -> Search
 * -> About
 */
public class JarBrowser extends MIDlet implements CommandListener {
    
    /**
     * Record store holding a single record: the last browsed folder.
     */
    final static String RMS_FILE = "LastFolder";
    
    static JarBrowser instance;
    static Display display;
    
    static List browseList;
    /**
     * An empty string means the root listing; entry names are appended directly, and names ending
     * with "/" are treated as folders.
     */
    static String currentPath = "";
    static String selectedPath, selectedName;
    /**
     * Case-insensitive substring filter for the browse list, reset to empty whenever the folder
     * changes.
     */
    static String searchText = "";
    static Form aboutForm;
    static TextBox searchBox;
    /**
     * 0 is the browse list, 1 the search box, 2 the about form; both showScreen and commandAction
     * switch on it.
     */
    static int screenState;
    
    /**
     * Makes startApp run only once, so a resume after pauseApp doesn't reload the saved folder.
     */
    static boolean started = false;
    /**
     * Raw listing of currentPath; null when that folder couldn't be listed.
     */
    static String[] entries = null;
    
    /**
     * Конструктор инициализирует экраны поиска и «О программе»
     */
    public JarBrowser() {
        instance = this;
        display = Display.getDisplay( this );
        
        // Priorities 0 (OK) and 1 (Back) are what commandAction's case 1 switches on.
        searchBox = new TextBox( "Поиск", "", 255, TextField.ANY );
        searchBox.addCommand( new Command("OK", Command.OK, 0) );
        searchBox.addCommand( new Command("Назад", Command.BACK, 1) );
        searchBox.setCommandListener( this );
        
        aboutForm = new Form( "О программе" );
        aboutForm.append("© Alex Grey 2006-2007\ne-mail: alex.grey@mail.example\nICQ: 000000000");
        aboutForm.addCommand( new Command("Назад", Command.BACK, 1) );
        aboutForm.setCommandListener( this );
    }
    
    /**
     * Преобразование массива байт в 16-битную строку
     */
    static String bytesToString( byte[] b ) {
        // Reads byte pairs high byte first, e.g. 0x00,0x41 gives 'A'; an odd trailing byte is
        // dropped by the integer division.
        int j = 0;
        char[] c = new char[b.length/2];
        for( int i = 0; i < c.length; i++ ) {
            c[i] = (char) ( ( (b[j++] & 0xff) << 8 ) + (b[j++] & 0xff) );
        }
        return new String( c );
    }
    
    /**
     * Преобразование 16-битной строки в массив байт
     */
    static byte[] stringToBytes( String s ) {
        // Inverse of bytesToString: 'A' gives 0x00,0x41, so the result is always twice the
        // character count, which destroyApp relies on.
        int j = 0;
        char[] c = s.toCharArray();
        byte[] b = new byte[c.length*2];
        for( int i = 0; i < c.length; i++ ) {
            b[j++] = (byte) ( (c[i] >> 8) & 0xff );
            b[j++] = (byte) ( c[i] & 0xff );
        }
        return b;
    }
    
    /**
     * Создает экземпляр класса List
     * @param title - заголовок списка
     * @return объект List
     */
    final List createList( String title ) {
        // In an IMPLICIT list, selecting an item fires SELECT_COMMAND, whose priority 0 is handled
        // as "open" in commandAction.
        List l = new List( title, List.IMPLICIT );
        l.setCommandListener( this );
        l.addCommand( List.SELECT_COMMAND );
        return l;
    }
    
    /**
     * Устанавливает на экран компонент, заданный screenState
     */
    final void showScreen() {
        switch( screenState ) {
            case 0:
                // A fresh List is built each time, so items from the previous folder or filter are
                // discarded.
                browseList = createList( "Обзор" );
                showMainList();
                break;
            case 1:
                display.setCurrent( searchBox );
                break;
            case 2:
                display.setCurrent( aboutForm );
                break;
        }
    }
    
    /**
     * Обновляет главное окно приложения
     */
    final void showMainList() {
        // Priorities 1, 2, 98 and 99 are the keys commandAction dispatches on; changing one needs
        // a matching case there.
        browseList.addCommand( new Command("Назад", Command.BACK, 1) );
        browseList.addCommand( new Command("Поиск", Command.ITEM, 2) );
        browseList.addCommand( new Command("О проге", Command.ITEM, 98) );
        browseList.addCommand( new Command("Выход", Command.ITEM, 99) );
        filterEntries();
        display.setCurrent( browseList );
    }
    
    /**
     * Запускает приложение с помощью метода platformRequest.
     */
    final void launchJar() {
        try {
            // If the request or destroyApp throws, the exception is swallowed and the browser
            // stays open.
            instance.platformRequest( "javaexec:" + selectedPath );
            destroyApp( true );
        } catch (Exception ex) {
        }
    }
    
    /**
     * Заполняет List значениями entries (с учетом строки поиска)
     */
    final void filterEntries() {
        try {
            
            // Only jars and folders whose upper-cased name contains the upper-cased searchText are
            // shown. If a non-root folder couldn't be listed, the else branch moves to its parent
            // and recurses until a folder lists or the root is reached.
            if( entries != null || currentPath == "" ) {
                for( int i = 0; i < entries.length; i++ )
                    if( (entries[i].toUpperCase().endsWith( ".JAR" )
                        || entries[i].endsWith( "/" ))
                        && entries[i].toUpperCase().indexOf( searchText.toUpperCase()) > -1 ) {
                        browseList.append( entries[i], null );
                    }
            } else {
                currentPath = FileListBase.parentPath( currentPath );
                entries = FileListBase.listDirectory( currentPath );
                filterEntries();
            }            
        } catch (Exception ex) {
        }
    }

    /**
     * Поддержка сохранения последней папки в RecordStore
     */
    public void startApp() {
        if( started ) return; else started = true;
        try {
            // Any failure, including a missing store, falls back to the root.
            RecordStore rs = RecordStore.openRecordStore( RMS_FILE, false ); // false => don't create
            currentPath = bytesToString( rs.getRecord( 1 ) );
            rs.closeRecordStore();            
        } catch ( Exception ex ) { currentPath = ""; }
        entries = FileListBase.listDirectory( currentPath );
        showScreen();
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean b) {
        try {
            // Deleting first means the recreated store starts its ids at 1, which is the record
            // startApp reads.
            RecordStore.deleteRecordStore( RMS_FILE );
        } catch( Exception ex ) {}
        // The root path is not saved, so the next start falls back to "" through the missing
        // store.
        if( currentPath != "" ) try {
            RecordStore rs = RecordStore.openRecordStore( RMS_FILE, true ); // true => create if necessary
            rs.addRecord( stringToBytes(currentPath), 0, currentPath.length()*2 );
            rs.closeRecordStore();
        } catch( Exception ex ) {}
        notifyDestroyed();
    }
    
    public void commandAction(Command c, Displayable d) {
        switch( screenState ) {
            case 0:
                try {
                    // With no selection getSelectedIndex gives -1, getString throws, and
                    // selectedName becomes "".
                    selectedName = browseList.getString( browseList.getSelectedIndex() );
                } catch( Exception ex ) { selectedName = ""; }
                switch( c.getPriority() ) {
                    case 0: {
                        selectedPath = currentPath + selectedName;
                        if( selectedName.endsWith("/") ) {
                            // A folder holding exactly one jar and no subfolders launches that jar
                            // directly; jars becomes 9 once a subfolder or a third jar is found.
                            // A folder that cannot be listed (null) is opened: filterEntries shows its parent.
                            int jars = 0, lastJar = 0, idx;
                            String[] ls = FileListBase.listDirectory( selectedPath );
                            for( idx = 0; ls != null && idx < ls.length; idx++ ) {
                                if( ls[idx].endsWith("/") || jars > 1 ) { jars = 9; break; }
                                if( ls[idx].toUpperCase().endsWith(".JAR") ) {
                                    jars++;
                                    lastJar = idx;
                                }
                            }
                            // For example, a listing {"game.jar", "readme.txt"} leaves jars 1 and
                            // lastJar 0, so the path becomes folder + "game.jar" and is launched.
                            if( jars != 1 ) {
                                currentPath = selectedPath;
                                entries = ls;
                                searchText = "";
                                // break reaches showScreen, which rebuilds the list for the new
                                // folder.
                                break;
                            } else selectedPath = selectedPath + ls[lastJar];
                        }
                        launchJar();
                        return;
                    }
                    case 1: {
                        // Back at the root does nothing and keeps the current screen.
                        if( currentPath.equals("") ) return;
                        currentPath = FileListBase.parentPath( currentPath );
                        entries = FileListBase.listDirectory( currentPath );
                        searchText = "";
                        break;
                    }
                    case 2: // Поиск
                        // Screen changes take effect through the showScreen call after the switch.
                        screenState = 1;
                        break;
                    case 98: // О проге
                        screenState = 2;
                        break;
                    case 99: // Выход
                        destroyApp( true );
                        return;                        
                }
                break;
            case 1:
                switch( c.getPriority() ) {
                    case 0:
                        // OK applies the typed filter; showScreen then rebuilds the list with it.
                        searchText = searchBox.getString();
                        screenState = 0;
                        break;
                    case 1:
                        // Back returns to the existing list without rebuilding, so the previous
                        // filter stays.
                        screenState = 0;
                        display.setCurrent( browseList );
                        return;
                }
                break;
            case 2:
                // The about form has only Back, so any command returns to the browse list.
                screenState = 0;
                display.setCurrent( browseList );
                return;
        }
        // Reached by every branch that didn't return early.
        showScreen();
    }
    
}
