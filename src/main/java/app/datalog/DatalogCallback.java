/*
 * Callback that receives the opened DatalogGauge, its LogFile and whether to open the log.
 */
package app.datalog;

import app.export.ui.LogFile;

public interface DatalogCallback {

    void onResult(DatalogGauge datalogHelper,
                  LogFile file,
                  boolean openLog);

}
