/*
 * Opens a TLS client socket to a server given as a dotted IPv4 string, using the platform's
 * default trust. The constructor does all the work, and getSocket returns the connected socket.
 * getSocket returns null if the host was null, was not four numeric parts, or socket creation
 * threw.
 */
package kr.co.evnoto.sslapi;

import android.util.Log;

import com.util.LogUtil;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLClient
{
    private final String TAG = "SSLClient";
    private Socket sslSocket = null;
    private byte[] ServerIP = null;
    public SSLClient(String host, int port)
    {
        if(host == null)
        {
            Log.w(TAG, "[SSLClient] Param 'host' is null !!!");
            return;
        }

        byte[] retIP = IPConverting(host);
        if(retIP == null)
        {
            Log.w(TAG, "[SSLClient] IPConverting Error !!!");
            return;
        }
        ServerIP = retIP;

        try {
            SSLContext context = SSLContext.getInstance("TLS");//프로토콜 TLS 를 사용하는 컨텍스트 객체 얻기
            context.init(null, null, null);// the platform's default trust managers check the server certificate
            SSLSocketFactory sf = context.getSocketFactory(); //SSLSocketFactory 생성

            //SSL 소켓을 생성하기 위한 소켓 팩토리를 SSL 컨텐스트가 제공   		       

            InetAddress mInetAddress = InetAddress.getByAddress("",ServerIP);
            // Creates and connects the socket; the TLS handshake itself starts on the first I/O or
            // on an explicit startHandshake.
            sslSocket = sf.createSocket(mInetAddress, port);

        } catch (RuntimeException re) {
            LogUtil.errorLogInfo("","SSLClient",re);
        } catch (Exception e) {
            Log.e(TAG, "[SSLClient] TLS Socket Make Exception Error");
            LogUtil.errorLogInfo("","SSLClient",e);
        }
    }

    public Socket getSocket(){
        return sslSocket;
    }

    private byte[] IPConverting(String inIP)
    {
        if(inIP == null) return null;

        char[] CharArray = inIP.toCharArray();
        if(CharArray == null) return null;

        for(int i=0; i<CharArray.length; i++){
            // Dots become ';' because String.split takes a regular expression, in which '.'
            // matches any character.
            if(CharArray[i] == '.'){
                CharArray[i] = ';';
            }
        }

        String newIP = new String(CharArray);

        String splitData[] = newIP.split(";");

        if(splitData == null) return null;
        if(splitData.length != 4) return null;

        byte outIParray[] = new byte[4];

        try {
            for(int i=0; i<splitData.length; i++){
                outIParray[i] = (byte) Integer.parseInt(splitData[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }

        return outIParray;
    }
}
