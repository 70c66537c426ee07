/*
 * Writes the stack frames of a Throwable either to logcat or to an error.log file under
 * CONTENTS_ROOT, depending on a static mode string. SetConsole and SetFile store "C" or "F" in
 * that shared mode, and errorLogInfo reads it on every call, so the mode set last applies to the
 * whole process. Any value other than "C", including the initial empty string, selects the file.
 */
package kr.co.evnoto.wallpadsupport;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogUtil {

    public static final String CONTENTS_ROOT = "/storage/emulated/0/wallpaddata/";

    /**
     * Setting Conosole Type Log
     */
    public static void SetConsole() {
        SetType("C");
    }

    /**
     * Setting File Type Log
     */
    public static void SetFile() {
        SetType("F");
    }

    /**
     * Log Type ("C" = Console, 그 외 = File)
     */
    private static String type = "";

    private static void SetType(String _type){
        type = _type;
    }

    /**
     * Exception 의 Stack Trace 를 Console OR File 에 기록.
     * @param _type  빈 문자열이면 Console Type 으로 설정
     * @param tag    태그
     * @param t      기록할 Exception
     */
    public static void errorLogInfo(String _type, final String tag, final Throwable t) {

        // START is logged before the null check, so a null Throwable produces START but no frames
        // and no END line.
        Log.e(tag, "##### errorLogInfo START #####");

        StackTraceElement[] elem;

        if(t == null) return;

        // An empty _type switches the shared mode to console for this call and every later one.
        // Any other _type is ignored, and the mode stored earlier decides.
        if("".equals(_type)){
            SetType("C");
        }

        elem = t.getStackTrace();

        if(elem != null){
            if( !"C".equals(type) ){
                String errorLogPath = CONTENTS_ROOT + "/log/";
                String errorLogFile = errorLogPath + "error.log";
                File mDir = new File(errorLogPath);
                if (!mDir.isDirectory()) {
                    Log.e(tag, "[openORCreateDatabase] Directory NOT EXIST!! [" + errorLogPath + "]");
                    mDir.mkdirs();
                    if (!mDir.isDirectory()) {
                        Log.e(tag, "[openORCreateDatabase] Make Directory FAIL!! [" + errorLogPath + "]");
                    } else {
                        Log.e(tag, "[openORCreateDatabase] Make Directory SUCCESS!! [" + errorLogPath + "]");
                    }
                }

                FileOutputStream fos = null;
                OutputStreamWriter osr = null;
                BufferedWriter bufferWriter = null;


                try {
                    // Because append is false, each call replaces error.log with this Throwable's
                    // frames alone. If the directory could not be created, this throws
                    // FileNotFoundException, which the IOException catch below logs.
                    fos = new FileOutputStream(errorLogFile, false);
                    osr = new OutputStreamWriter(fos,"UTF-8");
                    bufferWriter = new BufferedWriter(osr, 1024);
                    if(bufferWriter != null){
                        for(int i=0; i<elem.length; i++){
                            // Only the frames are written, one per line. The exception's class and
                            // message are not written.
                            bufferWriter.write(String.valueOf(elem[i]));
                            bufferWriter.newLine();
                        }
                        bufferWriter.flush();
                    }
                } catch (IOException ioe){
                    Log.e(tag, ioe.toString());

                } finally {
                    // Closing the writer first flushes it and closes fos beneath it, so the second
                    // close finds the stream already closed.
                    if(osr != null) try {osr.close();}catch (IOException e1){Log.e("","LogUtill osr Close Error");}
                    osr = null;

                    if(fos != null) try {fos.close();}catch (IOException e1){Log.e("","LogUtill fos Close Error");}
                    fos = null;

                }
            }else{
                for(int i=0; i<elem.length; i++){
                    Log.e(tag, String.valueOf(elem[i]));
                }

            }
        }



        Log.e(tag, "##### errorLogInfo END #####");
    }

}
