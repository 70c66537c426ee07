package kr.co.evnoto.sslapi;

import android.util.Log;

import com.util.LogUtil;

import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
            context.init(null, trustAllCerts, null);//트러스트 매니저를 SSL 컨텍스트에 지정
            SSLSocketFactory sf = context.getSocketFactory(); //SSLSocketFactory 생성

            //SSL 소켓을 생성하기 위한 소켓 팩토리를 SSL 컨텐스트가 제공   		       

            InetAddress mInetAddress = InetAddress.getByAddress("",ServerIP);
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

    // 신뢰할 할수 있는 CA인지 인증서 체크 하는 부분이다..
    // 현재는 어떤 CA도 신뢰한다

    private TrustManager[] trustAllCerts = new TrustManager[] {
            new X509TrustManager() {
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    X509Certificate[] myTrustedAnchors = new X509Certificate[0];
                    return myTrustedAnchors;
                }
                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }
                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }
    };

    private byte[] IPConverting(String inIP)
    {
        if(inIP == null) return null;

        char[] CharArray = inIP.toCharArray();
        if(CharArray == null) return null;

        for(int i=0; i<CharArray.length; i++){
            if(CharArray[i] == '.'){
                CharArray[i] = ';';
            }
        }

        String newIP = new String(CharArray);

        String splitData[] = newIP.split(";");

        if(splitData == null) return null;
        if(splitData.length != 4) return null;

        byte outIParray[] = new byte[4];

        for(int i=0; i<splitData.length; i++){
            outIParray[i] = (byte) Integer.parseInt(splitData[i]);
        }

        return outIParray;
    }
}
