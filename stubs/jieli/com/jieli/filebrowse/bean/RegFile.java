// Stand-in for the JieLi file-browse library (not served): a file of a device storage.
package com.jieli.filebrowse.bean;

public class RegFile {
}
