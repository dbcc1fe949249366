// Stand-in for the JieLi file-browse library (not served): the link the lyrics reader reads the device through.
package com.jieli.filebrowse.interfaces;

public interface LrcReadOperator {
}
