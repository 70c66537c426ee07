/*
 * Records a throwable's stack trace either to the Android log or to an error.log file under
 * CONTENTS_ROOT, depending on a mode held in the static field type. SetConsole and SetFile choose
 * that mode before errorLogInfo is called. Because the field is static, the choice is shared by
 * every caller in the process.
 */
package com.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

//#####################################################
/**
 * Error.log 생성하기 기능
 *
 *
 */
//#################################################
public class LogUtil {
    /**
     * Empty until a setter or errorLogInfo assigns it. errorLogInfo treats any value other than
     * "C", including this empty start value, as file mode.
     */
    private static String type = "";
    public static final String CONTENTS_ROOT = "/storage/emulated/0/wallpaddata/";

    /*
	Log 종류 설정 
	console 을 선태하면  Error.log 생성안됨 
	file 을 선택 하면  Error.log 생성됨 
     */
    public static void SetConsole()
    {
        SetType("C");
    }

    public static void SetFile()
    {
        SetType("F");
    }

    private static void SetType(String _type)
    {
        type = _type;
    }

    /**
     * _type matters only when empty, which forces console mode; any other value leaves the stored
     * mode unchanged. A null throwable returns after the START line, so no END line is logged.
     */
    public static void errorLogInfo(String _type, String TAG, Throwable t)
    {
        Log.e(TAG, "##### errorLogInfo START #####");

        if(t == null)
            return;

        if("".equals(_type))
            SetType("C");

        StackTraceElement[] elem = t.getStackTrace();

        if( elem != null )
        {
            if ("C".equals(type))
            {
                for( int i=0; i<elem.length; i++ )
                    Log.e(TAG, String.valueOf(elem[i]));
            }
            else
            {
                String errorLogPath = CONTENTS_ROOT + "/log/";
                String errorLogFile = errorLogPath + "error.log";

                File mDir = new File(errorLogPath);
                if (mDir.isDirectory() == false) {  // Directory 가 없다
                    Log.e(TAG, "[openORCreateDatabase] Directory NOT EXIST!! [" + errorLogPath + "]");

                    // A failed mkdirs is only logged here; the FileOutputStream below then throws,
                    // and that IOException is caught and logged rather than rethrown.
                    mDir.mkdirs();
                    if (mDir.isDirectory() == false) {  // Directory 가 없다
                        Log.e(TAG, "[openORCreateDatabase] Make Directory FAIL!! [" + errorLogPath + "]");

                    } else {
                        Log.e(TAG, "[openORCreateDatabase] Make Directory SUCCESS!! [" + errorLogPath + "]");

                    }
                }

                FileOutputStream fos = null;
                OutputStreamWriter osr = null;
                BufferedWriter bufferWriter = null;

                try {
                    // Append is false, so each call overwrites error.log and the file holds only
                    // the trace from the latest file-mode call.
                    fos = new FileOutputStream(errorLogFile, false);
                    osr = new OutputStreamWriter(fos, "UTF-8");
                    bufferWriter = new BufferedWriter(osr, 1024);

                    if (bufferWriter != null) {
                        for (int i = 0; i < elem.length; i++) {
                            bufferWriter.write(String.valueOf(elem[i]));
                            bufferWriter.newLine();
                        }
                        // This flush is needed because only osr and fos are closed below, and
                        // closing osr does not drain the BufferedWriter's own 1024-char buffer.
                        bufferWriter.flush();
                    }

                } catch (IOException ioe) {
                    Log.e(TAG, ioe.toString());

                } finally {

                    if (osr != null) {
                        try { osr.close();	} catch (IOException e) { Log.e("", "LogUtill osr Close Error"); }
                    }
                    osr = null;

                    if (fos != null) {
                        try { fos.close(); 	} catch (IOException e) { Log.e("", "LogUtill fos Close Error"); }
                    }
                    fos = null;
                }
            }
        }
        Log.e(TAG, "##### errorLogInfo END #####");
    }
}
