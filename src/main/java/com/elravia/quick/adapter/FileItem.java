/*
 * Wraps one File with a checked flag and a type, TYPE_UP or TYPE_FILE; compareTo orders two
 * TYPE_FILE items by file name, and any other pair compares equal.
 */
package com.elravia.quick.adapter;

import java.io.File;

public final class FileItem implements Comparable{
    public File file;
    public boolean checked;
    public static int TYPE_UP = 1;
    public static int TYPE_FILE = 2;
    public int type;

    public FileItem() {
        super();
    }

    public final int compareTo(Object obj) {
        FileItem fileitem = (FileItem)obj;
        return fileitem != null && fileitem.type == TYPE_FILE && fileitem.file != null && file != null && type == TYPE_FILE ? file.getName().compareTo(fileitem.file.getName()) : 0;
    }
}
